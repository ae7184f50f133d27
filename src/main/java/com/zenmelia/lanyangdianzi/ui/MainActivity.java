/*
 * Screen that only shows the mian layout; findView, getData and refreshView are empty, so it loads
 * and binds nothing.
 */
package com.zenmelia.lanyangdianzi.ui;

import com.zenmelia.lanyangdianzi.BaseActivity;
import com.zenmelia.lanyangdianzi.R;

/**
 * 演示界面(InstanceActivity打开)：只显示布局
 */
public class MainActivity extends BaseActivity {

	public MainActivity() {
		super(R.layout.mian, false);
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
