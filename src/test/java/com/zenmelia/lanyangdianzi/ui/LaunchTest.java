/*
 * Checks the launch path. Application start copies the launcher icon to the SD path and stores the
 * coordinates reported by the location client. The splash screen then routes to the intro pager,
 * to login or to home, depending on the stored "isFirst" flag and on whether a member is signed
 * in. Each test sets its own preference, member or location state before starting SplashActivity,
 * then lets time run before `next` confirms which screen was opened.
 */
package com.zenmelia.lanyangdianzi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.util.resource.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class LaunchTest extends AppRun {

	@Test
	public void applicationStartCopiesTheIconAndFollowsTheLocation() {
		assertEquals(OtherFinals.PATH_SD + "ic_launcher.png", EmptyApplication.pathlogoico);
		assertTrue(new File(EmptyApplication.pathlogoico).length() > 0);
		// The location is set as a static on LocationClient, so the finally block clears it and
		// later tests do not see these coordinates.
		LocationClient.setLocation(new BDLocation(30.27, 120.15, 10f, "杭州市"));
		try {
			// A long run has to pass before EmptyApplication's latitude and longitude are expected
			// to equal the injected values, within 1e-9.
			runFor(600000);
			assertEquals(30.27, EmptyApplication.latitude, 1e-9);
			assertEquals(120.15, EmptyApplication.longitude, 1e-9);
		} finally {
			LocationClient.setLocation(null);
		}
	}

	@Test
	public void firstLaunchShowsTheIntroAndItsLastPageOpensLogin() {
		SplashActivity splash = start(SplashActivity.class);
		runFor(3000);
		assertTrue(splash.isFinishing());
		LoadingActivity loading = next(splash, LoadingActivity.class);
		// The intro has stored isFirst as false; reading it with a default of true proves the
		// value was written rather than simply missing.
		assertFalse(PreferencesUtil.getBooleanPreferences(loading, "isFirst", true));
		ViewPager pages = (ViewPager) loading.findViewById(R.id.vp_loading);
		assertEquals(3, pages.getAdapter().getCount());
		// Jumps without animation to index 2, the last of the three pages; runFor(0) then lets the
		// pager lay out its children.
		pages.setCurrentItem(2, false);
		runFor(0);
		// Clicks every laid-out child that has a listener, so the test does not depend on the
		// order in which the pager keeps its pages.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i);
			if (page.hasOnClickListeners()) {
				page.performClick();
			}
		}
		next(loading, RegisterLoginActivity.class);
		assertTrue(loading.isFinishing());
	}

	@Test
	public void laterLaunchWithAStoredMemberOpensHome() {
		// With isFirst false the intro is skipped, and with a member stored by signIn the splash
		// goes straight to HomeActivity.
		PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "isFirst", false);
		signIn("13800000002", "654321");
		SplashActivity splash = start(SplashActivity.class);
		runFor(3000);
		next(splash, HomeActivity.class);
	}

	@Test
	public void laterLaunchAfterLoggingOutOpensLogin() {
		PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "isFirst", false);
		SplashActivity splash = start(SplashActivity.class);
		runFor(3000);
		LoadingActivity loading = next(splash, LoadingActivity.class);
		// With no member the splash still opens LoadingActivity, which is given a further 2000 ms
		// before it must move on to login.
		runFor(2000);
		next(loading, RegisterLoginActivity.class);
	}
}
