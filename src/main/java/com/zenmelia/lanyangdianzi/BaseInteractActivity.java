/*
 * Abstract activity for request results: subclasses must implement onSuccess, onCancel ignores the
 * result by default, and onFail shows the model's error description through showToast.
 */
package com.zenmelia.lanyangdianzi;

import com.zenmelia.lanyangdianzi.obj.BaseModel;

public abstract class BaseInteractActivity extends BaseActivity {


	public BaseInteractActivity(int layresID) {
		super(layresID);
	}


	public BaseInteractActivity(int layresID, boolean useHeader) {
		super(layresID,useHeader);
	}

	public abstract void onSuccess(BaseModel result) ;

	public void onCancel(BaseModel result){

	};

	public void onFail(BaseModel result) {
		showToast(result.getError_desc());
	}

}
