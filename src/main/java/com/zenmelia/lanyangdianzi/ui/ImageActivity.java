/*
 * Screen that only shows the image_main layout; findView, getData and refreshView are empty, so it
 * loads and binds nothing.
 */
package com.zenmelia.lanyangdianzi.ui;

import com.zenmelia.lanyangdianzi.BaseActivity;
import com.zenmelia.lanyangdianzi.R;

/**
 * 图片演示界面(InstanceActivity打开)：只显示布局
 */
public class ImageActivity extends BaseActivity {

	public ImageActivity() {
		super(R.layout.image_main, false);
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void getData() {

	}

	@Override
	protected void refreshView() {

	}
}
