package com.zenmelia.lanyangdianzi.ui;

import android.os.Handler;
import android.os.Message;

import com.zenmelia.lanyangdianzi.BaseActivity;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.PreferenceFinals;
import com.zenmelia.util.resource.PreferencesUtil;

public class SplashActivity extends BaseActivity {
	private static final long SPLASH_DELAY_MILLIS = 3000;
	private static final int GO_HOME = 1000;
	private static final int GO_LOADING = 1001;

	/**
	 * Runs on the main thread's looper, since it is created on the activity instance.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_LOADING:
				goLoading();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public SplashActivity() {
		super(R.layout.act_splash,false);
	}

	@Override
	protected void getData() {
		// "isFirst" defaults to true, so when it is unset the Loading screen opens after 3
		// seconds. Otherwise HomeActivity opens when a user is stored; without one the Loading
		// screen decides (it opens the login). This class never writes the flag.
		if (!isFirst() && getUserData() != null) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_LOADING, SPLASH_DELAY_MILLIS);
		}
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void refreshView() {

	}

	/**
	 * Back is ignored so the splash cannot be left before the timer fires.
	 */
	@Override
	public void onBackPressed() {
		//屏蔽返回键
	}

	private void goHome() {

		startActivity(HomeActivity.class);
		finish();
	}

	private void goLoading() {
		startActivity(LoadingActivity.class);
		finish();
	}

	private boolean isFirst() {
		return PreferencesUtil.getBooleanPreferences(this, PreferenceFinals.KEY_IS_FIRST, true);
	}

}
