/*
 * Covers push messages, the demo screen and the payment web page. push() broadcasts a JPush intent
 * that carries a message and returns the activity the application then started, or null if it
 * started none. Its results are compared with the member state set through signIn. The demo tests
 * check that its three buttons open their screens, and that two back presses finish every open
 * activity and drop the stored member unless it is marked auto.
 */
package com.zenmelia.lanyangdianzi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.share.ShareOptionDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushDemoPayTest extends AppRun {

	private static EmptyApplication app() {
		return (EmptyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * runFor(0) lets the receivers handle the broadcast, then the next started activity is popped
	 * from the application's queue.
	 */
	private static Intent push(String action) {
		Intent intent = new Intent(action);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "新活动上线");
		app().sendBroadcast(intent);
		runFor(0);
		return shadowOf((Application) app()).getNextStartedActivity();
	}

	@Test
	public void homeSetsThePushAliasAndAMessageIsShown() {
		User user = signIn("13800000002", "654321");
		start(HomeActivity.class);
		runFor(0);
		// Opening HomeActivity must register the member's user id as the push alias.
		assertEquals(user.getUserid(), JPushInterface.getAlias());
		// A plain received message starts no activity and only shows its text as a toast.
		assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED));
		assertEquals("新活动上线", lastToast());
	}

	@Test
	public void anOpenedNotificationOpensMessagesOrTheLogin() {
		// With no member signed in, an opened notification leads to login; after signIn the same
		// broadcast leads to MyNewsActivity.
		Intent withoutMember = push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		assertEquals(RegisterLoginActivity.class.getName(), withoutMember.getComponent().getClassName());
		signIn("13800000002", "654321");
		Intent withMember = push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		assertEquals(MyNewsActivity.class.getName(), withMember.getComponent().getClassName());
	}

	@Test
	public void demoButtonsOpenTheirScreens() {
		InstanceActivity demo = start(InstanceActivity.class);
		demo.findViewById(R.id.btshare).performClick();
		next(demo, ShareOptionDialog.class);
		demo.findViewById(R.id.btyoumeng).performClick();
		next(demo, MainActivity.class);
		demo.findViewById(R.id.imagete).performClick();
		next(demo, ImageActivity.class);
	}

	@Test
	public void demoBackTwiceClosesAllAndKeepsOnlyAnAutoMember() {
		User user = signIn("13800000002", "654321");
		InstanceActivity demo = start(InstanceActivity.class);
		HomeActivity home = start(HomeActivity.class);
		// One back event is delivered twice; this must finish both the demo and the separately
		// started HomeActivity and clear the user data.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		demo.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		demo.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		runFor(0);
		assertTrue(demo.isFinishing());
		assertTrue(home.isFinishing());
		assertNull(app().getUserData());

		// Once the member is marked auto, the same double back press must keep the user data.
		user.setAuto(true);
		app().setUserData(user);
		demo = start(InstanceActivity.class);
		demo.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		demo.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertNotNull(app().getUserData());
	}

	@Test
	public void payPageLoadsTheGatewayOfItsOrder() {
		WebViewPayActivity pay = start(WebViewPayActivity.class);
		assertEquals(pay.getString(R.string.pays), text(pay, R.id.tv_title));
		String url = shadowOf((WebView) pay.findViewById(R.id.wv_webview)).getLastLoadedUrl();
		// The loaded URL must begin with the fixed gateway prefix that carries
		// orderNumber=13575815; the URL is passed as the assert message so a failure shows it.
		assertTrue(url, url.startsWith("https://www.paygate-a.example/app/app_pay.php?orderNumber=13575815&"));
	}
}
