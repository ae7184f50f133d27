/*
 * Opening screen that records the display size in AppSession and in preferences, then routes the
 * user. On the first launch it shows a guide pager, and the enter action at page index 2 opens
 * login. On later launches it waits two seconds, then opens home if a user is stored and login if
 * not.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenmelia.lanyangdianzi.AppSession;
import com.zenmelia.lanyangdianzi.BaseActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.OnCustomListener;
import com.zenmelia.lanyangdianzi.adapter.VPagerFirstInAdapter;
import com.zenmelia.lanyangdianzi.finals.PreferenceFinals;
import com.zenmelia.util.resource.PreferencesUtil;

public class LoadingActivity extends BaseActivity {
	private ViewPager vp_loading;
	/**
	 * Created with the activity on the main thread, so the delayed routing runs there.
	 */
	private Handler handler = new Handler();

	public LoadingActivity() {
		super(R.layout.act_loading, false);
	}

	@Override
	protected void getData() {
		// Pixel width, height and density are kept both in AppSession for direct reads and in
		// preferences.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		AppSession.Wid = dm.widthPixels;
		AppSession.Hei = dm.heightPixels;
		AppSession.Den = dm.density;
		PreferencesUtil.setTotalScreen(this, AppSession.Wid, AppSession.Hei, AppSession.Den);
	}

	@Override
	protected void findView() {
		vp_loading = (ViewPager) findViewById(R.id.vp_loading);
	}

	@Override
	protected void refreshView() {
		if (isFirst()) {
			// The first-launch flag is cleared as soon as the guide appears, so closing the app
			// mid-guide skips the guide next time.
			PreferencesUtil.setPreferences(this, PreferenceFinals.KEY_IS_FIRST, false);
			VPagerFirstInAdapter vpAdapter = new VPagerFirstInAdapter(LoadingActivity.this);
			vp_loading.setAdapter(vpAdapter);
			vp_loading.setVisibility(View.VISIBLE);
			vpAdapter.setOnEnterListener(new OnCustomListener() {

				@Override
				public void onCustomerListener(View v, int position) {
					// Only the callback for position 2 leads on; other positions do nothing here.
					if (position == 2) {
						startActivity(RegisterLoginActivity.class);
						finish();
					}
				}
			});
		} else {
			// Waits 2000 ms, then opens home when a stored user exists and login otherwise; leaving
			// the screen before then drops the wait (onDestroy).
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (((EmptyApplication) getApplication()).getUserData() != null) {
						startActivity(HomeActivity.class);
						finish();
					} else {
						startActivity(RegisterLoginActivity.class);
						finish();
					}
				}
			}, 2000);
		}
	}

	/**
	 * Defaults to true when the flag was never stored.
	 */
	private boolean isFirst() {
		return PreferencesUtil.getBooleanPreferences(this, PreferenceFinals.KEY_IS_FIRST, true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
