/*
 * Base for fragments. onCreateView inflates the layout, records the screen size, and then runs
 * getData, findView and refreshView in that order before returning the view. onAttach stores the
 * host in a static field shared by every instance, and the toast and start-activity helpers use it
 * as their context. onSuccess, onFail and onCancel take BaseModel results; only onSuccess must be
 * written by subclasses.
 */
package com.zenmelia.lanyangdianzi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lanyangdianzi.obj.BaseModel;

import java.io.Serializable;

/**
 * Fragment基类：加载布局后依次调用getData、findView、refreshView，并接收异步任务的结果
 */
public abstract class BaseFragment extends Fragment {
	/** 当前所在的Activity */
	public static Activity activity;
	private int mLayoutId;
	/** 0：首页，-1：其它 */
	protected int mType;
	protected int w, h;
	private View mView;
	private Toast mToast;

	public BaseFragment(int layoutId) {
		this(layoutId, -1);
	}

	public BaseFragment(int layoutId, int type) {
		this.mLayoutId = layoutId;
		this.mType = type;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Because the field is static, it holds the host of whichever fragment attached most
		// recently, for all instances.
		BaseFragment.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(mLayoutId, container, false);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;
		// getData runs before findView here, the reverse of BaseActivity, so it cannot use views
		// found in findView.
		getData();
		findView();
		refreshView();
		return mView;
	}

	public View findViewById(int id) {
		// Searches only inside the inflated layout, so it is valid only after onCreateView has set
		// mView.
		return mView.findViewById(id);
	}

	protected abstract void findView();

	protected abstract void getData();

	protected abstract void refreshView();

	public abstract void onSuccess(BaseModel result);

	/** 失败时提示错误信息 */
	public void onFail(BaseModel result) {
		// A result with an empty description shows no toast, because showToast ignores empty text.
		showToast(result.getError_desc());
	}

	public void onCancel(BaseModel result) {
	}

	public void showToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (mToast == null) {
				// The toast is built on the shared static activity.
				mToast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
			}
			mToast.setText(text);
			mToast.show();
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(activity, cls));
	}

	public void startActivity(Class<?> cls, Serializable data) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("data", data);
		startActivity(intent);
	}

	public void startActivityForResult(Class<?> cls, Serializable data, int requestCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("data", data);
		startActivityForResult(intent, requestCode);
	}

	public void displayImage(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(url, iv);
	}
}
