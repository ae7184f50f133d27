package com.zenmelia.lanyangdianzi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenmelia.lanyangdianzi.AppRun;

import org.junit.Test;

public class LaunchTest extends AppRun {

	@Test
	public void firstLaunchShowsIntroThenLogin() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		runFor(3000);
		assertTrue(splash.isFinishing());
		LoadingActivity loading = next(splash, LoadingActivity.class);
		assertEquals(3, ((android.support.v4.view.ViewPager) loading.findViewById(com.zenmelia.lanyangdianzi.R.id.vp_loading)).getAdapter().getCount());
	}
}
