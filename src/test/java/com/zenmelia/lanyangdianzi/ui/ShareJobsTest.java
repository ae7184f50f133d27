/*
 * Robolectric tests of the app's share flows: sharing the app from Home, sharing a shop or a
 * package, and sharing tasks that pay a reward. They run against the server that HttpUtil reaches.
 * ShareSDK records every share in a list that getShared returns in order, and setNextResult
 * chooses how the next share ends. A test opens a sheet or a task page, calls shareTo or taps the
 * task's button, then checks the recorded platform and params, the notification ticker and the
 * balance that user/info reports. EmptyApplication's fields and ShareSDK's list are static, so
 * setUp and tearDown reset them around every test.
 */
package com.zenmelia.lanyangdianzi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.HttpUtil;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.homefragment.PackageDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreShowDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Sharing the app, a shop or a package, and share tasks for a reward. */
public class ShareJobsTest extends AppRun {

	/**
	 * Prefix of every shared link; the tests expect the signed-in user's user_code appended to it.
	 */
	private static final String INVITE = EmptyApplication.shardUrl;

	/**
	 * These static fields and the recorded shares outlive a test, so each test starts with no
	 * city, display off and an empty share list.
	 */
	@Before
	public void noPasswordPromptAndTheMembersCity() {
		EmptyApplication.display = false;
		EmptyApplication.allcityid = "";
		EmptyApplication.selctcityname = "";
		ShareSDK.clearShared();
	}

	@After
	public void resetShareSdk() {
		ShareSDK.clearShared();
		// Tests that set ERROR or CANCEL would otherwise make the next test's first share fail
		// too.
		ShareSDK.setNextResult(ShareSDK.Result.COMPLETE);
	}

	// ---- helpers

	/** Taps a platform on the share sheet that is showing, and lets the platform answer. */
	private static ShareSDK.Shared shareTo(int platform) {
		// The newest popup must be the sheet the caller's click just opened; asserting it is
		// showing stops the tap from landing on an older, closed popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(platform).performClick();
		// The sheet closes as soon as a platform is tapped.
		assertFalse(pop.isShowing());
		// Lets queued work run so the share is recorded before the list is read; the newest entry
		// is returned, and callers check its platform.
		runFor(0);
		List<ShareSDK.Shared> shared = ShareSDK.getShared();
		return shared.get(shared.size() - 1);
	}

	private static String notice() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted under this fixed id; returns null when none was posted, so
		// "no notice" differs from a wrong ticker text.
		Notification n = shadowOf(nm).getNotification(165191050);
		return n == null ? null : String.valueOf(n.tickerText);
	}

	/**
	 * kv holds alternating keys and values, so an odd count throws at kv[i + 1], and a repeated
	 * key keeps its last value. The route goes in the url query parameter, and the reply must be a
	 * JSON object.
	 */
	private static JsonObject post(String route, String... kv) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return new JsonParser().parse(HttpUtil.httpPost(InterfaceFinals.URL_HEAD + "?url=" + route, map))
				.getAsJsonObject();
	}

	/** A new member of 杭州 (invited by HH100001), stored as the signed-in user. */
	private static User freshMember() {
		// "139" plus the last eight digits of nanoTime, zero-padded, gives an 11-digit number; for
		// example, nanoTime 1234567890123 yields 13967890123.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		// The server returns the verification code in its reply, so signup can go on without a
		// received message.
		String code = post("user/phone_code", "phone", phone).getAsJsonObject("data").get("code").getAsString();
		JsonObject r = post("user/signup", "phone", phone, "code", code, "inviteCode", "HH100001");
		User u = new Gson().fromJson(r.get("data"), User.class);
		((EmptyApplication) RuntimeEnvironment.getApplication()).setUserData(u);
		return u;
	}

	private static String account(User u) {
		// Read fresh from the server on every call; callers parse the string to a double.
		return post("user/info", "sid", u.getSession()).getAsJsonObject("data").get("account").getAsString();
	}

	private static ListView waitRows(final ListView list) throws Exception {
		// Returns only once the adapter is set and holds at least one row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** Home → 分享赚钱 → the task list. */
	private static ListView taskList(HomeActivity home) throws Exception {
		home.findViewById(R.id.rl_shar_get_money).performClick();
		ShareMoneyActivity list = next(home, ShareMoneyActivity.class);
		return waitRows((ListView) list.findViewById(R.id.lv_share));
	}

	/** Opens a task row and waits for its details (user/shareinfo_detail_app) and page. */
	private static SharePageActivity openTask(ListView rows, int row) throws Exception {
		// Clicks the row by position and passes no view; the position doubles as the id.
		rows.performItemClick(null, row, row);
		final SharePageActivity page = next((android.app.Activity) rows.getContext(), SharePageActivity.class);
		final WebView web = (WebView) page.findViewById(R.id.webView);
		// A loaded URL marks the end of the details request, after which the page's fields are
		// filled.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return page;
	}

	private static String loadedPage(SharePageActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	// ---- 1. share the app

	@Test
	public void homeShareSendsTheTextInviteAndIconToEachPlatform() throws Exception {
		User u = signIn("13800000002", "654321");
		HomeActivity home = start(HomeActivity.class);
		View share = home.findViewById(R.id.share);
		String text = "汇玩、汇乐、汇笑惠生活，每天都在汇惠圈", link = INVITE + u.getUser_code();
		// Every platform is given this file as imagePath, so it must exist on disk.
		assertTrue(new File(EmptyApplication.pathlogoico).isFile());

		share.performClick();
		// The platforms take the link in different params: QQ uses titleUrl, WeChat uses url with
		// SHARE_WEBPAGE, and Moments puts the text in title.
		ShareSDK.Shared qq = shareTo(R.id.ll_qq);
		assertEquals("QQ", qq.platform);
		assertEquals(text, qq.params.text);
		assertEquals(link, qq.params.titleUrl);
		assertEquals(EmptyApplication.pathlogoico, qq.params.imagePath);
		assertEquals("分享成功", notice());

		share.performClick();
		assertEquals(link, shareTo(R.id.ll_Qzone).params.titleUrl);
		share.performClick();
		ShareSDK.Shared wechat = shareTo(R.id.ll_WeChat);
		assertEquals(text, wechat.params.text);
		assertEquals(link, wechat.params.url);
		assertEquals(Platform.SHARE_WEBPAGE, wechat.params.shareType);
		share.performClick();
		ShareSDK.Shared moments = shareTo(R.id.ll_friend_circle);
		assertEquals(text, moments.params.title);
		assertEquals(link, moments.params.url);
		share.performClick();
		ShareSDK.Shared weibo = shareTo(R.id.ll_Sina_Weibo);
		assertEquals(link, weibo.params.url);
		assertEquals(EmptyApplication.pathlogoico, weibo.params.imagePath);

		// getShared keeps share order, so these names must match the order of the taps above.
		String[] names = {"QQ", "QZone", "Wechat", "WechatMoments", "SinaWeibo"};
		List<ShareSDK.Shared> shared = ShareSDK.getShared();
		assertEquals(names.length, shared.size());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], shared.get(i).platform);
		}

		// closing the sheet shares nothing
		share.performClick();
		// Closing through iv_close must hide the sheet without adding to the recorded shares.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.iv_close).performClick();
		assertFalse(pop.isShowing());
		assertEquals(names.length, ShareSDK.getShared().size());
	}

	// ---- 2. share a shop or a package

	@Test
	public void shopsAndPackagesShareTheirOwnTextAndLogo() throws Exception {
		User u = signIn("13800000001", "123456");
		String link = INVITE + u.getUser_code();
		HomeActivity home = start(HomeActivity.class);
		ListView rows = waitRows((ListView) home.findViewById(R.id.homelist));

		rows.performItemClick(null, 0, 0);
		final StoreDetailsActivity store = next(home, StoreDetailsActivity.class);
		// The shop text joins the name with its rebate, so the check waits for the details to
		// arrive.
		waitFor(() -> "甜蜜时光蛋糕坊".equals(text(store, R.id.tv_store_package_name)));
		// imagepath is private and read by reflection; the test waits until it is not empty so the
		// share carries the downloaded logo file.
		waitFor(() -> !"".equals(ReflectionHelpers.getField(store, "imagepath"))); // the logo has arrived
		store.findViewById(R.id.iv_brush).performClick();
		ShareSDK.Shared shop = shareTo(R.id.ll_WeChat);
		assertEquals("Wechat", shop.platform);
		// Shop and package texts follow "name,消费马上返利N%", with N from each one's own rebate: 6%
		// here and 4% for the package.
		assertEquals("甜蜜时光蛋糕坊,消费马上返利6%", shop.params.text);
		assertEquals(link, shop.params.url);
		assertTrue(new File(shop.params.imagePath).isFile());
		assertEquals(Platform.SHARE_WEBPAGE, shop.params.shareType);
		assertEquals("分享成功", notice());

		((ListView) store.findViewById(R.id.lv_goods)).performItemClick(null, 0, 0);
		final PackageDetailsActivity pack = next(store, PackageDetailsActivity.class);
		waitFor(() -> text(pack, R.id.tv_package_name).startsWith("双人超值套餐"));
		pack.findViewById(R.id.iv_brush).performClick();
		ShareSDK.Shared goods = shareTo(R.id.ll_qq);
		assertEquals("QQ", goods.platform);
		assertEquals("甜蜜时光蛋糕坊,消费马上返利4%", goods.params.text);
		assertEquals(link, goods.params.titleUrl);
		assertTrue(new File(goods.params.imagePath).isFile());

		// the show shop 洁净洗衣 (type 4) is on the home list's second page
		ScrollView sv = (ScrollView) home.findViewById(R.id.scrollView);
		// Lets layout run so the content has a measured height to scroll to.
		runFor(50);
		sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight());
		View pull = home.findViewById(R.id.listview);
		long t = SystemClock.uptimeMillis();
		// A drag from y 400 up to 100 in steps 20 ms apart: DOWN, two MOVEs, then UP on the last
		// point. This pulls the list up and loads the next page.
		int[] ys = {400, 300, 100, 100};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
		}
		// More than 15 rows means the next page has arrived, so row 15 exists.
		waitFor(() -> rows.getCount() > 15);
		rows.performItemClick(null, 15, 15);
		final StoreShowDetailsActivity show = next(home, StoreShowDetailsActivity.class);
		waitFor(() -> "洁净洗衣".equals(text(show, R.id.tv_store_package_name)));
		waitFor(() -> !"".equals(ReflectionHelpers.getField(show, "imagepath")));
		show.findViewById(R.id.iv_brush).performClick();
		ShareSDK.Shared showShop = shareTo(R.id.ll_friend_circle);
		assertEquals("WechatMoments", showShop.platform);
		assertEquals("洁净洗衣", showShop.params.text);
		assertEquals(link, showShop.params.url);
		assertTrue(new File(showShop.params.imagePath).isFile());
		// One share each for the shop, the package and the show shop.
		assertEquals(3, ShareSDK.getShared().size());
	}

	// ---- 3. share tasks for a reward

	@Test
	public void sharingATaskToMomentsCreditsTheRewardOnce() throws Exception {
		// A new member has shared no task yet, so the first completed share must earn the reward.
		User u = freshMember();
		String before = account(u);
		HomeActivity home = start(HomeActivity.class);
		ListView rows = taskList(home);
		// 杭州's tasks and the nationwide one; 周末欢唱特惠 has reached its quota
		assertEquals(3, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("分享汇惠生活，赚取现金奖励", text(row, R.id.tv_name));
		assertEquals("2.00元", text(row, R.id.tv_share_money));
		assertEquals("分享到朋友圈即可获得奖励", text(row, R.id.tv_content));
		assertEquals("我要分享", text(row, R.id.tv_share));
		assertEquals("招募已满", text(rows.getAdapter().getView(2, null, rows), R.id.tv_share));

		SharePageActivity page = openTask(rows, 0);
		assertEquals("分享奖励:2.00元", text(page, R.id.tv_share_money));
		// The page loaded for task 1 is also the url that the Moments share sends.
		assertTrue(loadedPage(page).endsWith("/share/1.html"));
		View button = page.findViewById(R.id.tv_share_WechatMoments);
		assertEquals(View.VISIBLE, button.getVisibility());
		// imagepath starts out null here, unlike in the shop screens; the share waits for the
		// picture file.
		waitFor(() -> ReflectionHelpers.getField(page, "imagepath") != null); // the picture has arrived
		button.performClick();
		// Lets the share complete and its report to the server start.
		runFor(0);
		ShareSDK.Shared moments = ShareSDK.getShared().get(0);
		assertEquals("WechatMoments", moments.platform);
		assertEquals(loadedPage(page), moments.params.url);
		assertEquals("分享汇惠生活，赚取现金奖励", moments.params.text);
		assertTrue(new File(moments.params.imagePath).isFile());
		waitFor(() -> "分享成功，奖励2.00元已存入账户".equals(lastToast()));
		// the page reloads the task's details after the report
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Balances are parsed as doubles and compared with a 0.001 tolerance; a reward of 2.00
		// must raise the balance by exactly that.
		assertEquals(Double.parseDouble(before) + 2, Double.parseDouble(account(u)), 0.001);

		// a second tap reports the task again without sharing, and the server refuses it
		button.performClick();
		waitFor(() -> "您已分享过该任务，奖励已发放".equals(lastToast()));
		// Still one recorded share: the second tap went straight to the report and did not share
		// again, and the balance stays the same.
		assertEquals(1, ShareSDK.getShared().size());
		assertEquals(Double.parseDouble(before) + 2, Double.parseDouble(account(u)), 0.001);

		// the list now shows the task as taken
		row = taskList(home).getAdapter().getView(0, null, rows);
		assertEquals("招募已满", text(row, R.id.tv_share));
	}

	@Test
	public void aTaskAlreadySharedOpensWithoutTheShareButton() throws Exception {
		// 13800000002 shared 杭州美食节邀你来 before
		signIn("13800000002", "654321");
		ListView rows = taskList(start(HomeActivity.class));
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("杭州美食节邀你来", text(row, R.id.tv_name));
		assertEquals("招募已满", text(row, R.id.tv_share));
		SharePageActivity page = openTask(rows, 1);
		assertEquals("分享奖励:1.50元", text(page, R.id.tv_share_money));
		assertTrue(loadedPage(page).endsWith("/share/2.html"));
		// The page still loads, but INVISIBLE hides the button for a task this member already
		// shared.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_share_WechatMoments).getVisibility());

		// 周末欢唱特惠 has no picture: a row reused for it shows none, and its page opens
		ImageView picture = (ImageView) row.findViewById(R.id.iv_image);
		// Row 1's picture has loaded, so the reuse below can prove that it gets cleared.
		waitFor(() -> picture.getDrawable() != null);
		// Passing row as convertView must return the same view for task 3. Its picture slot must
		// be empty, or task 2's image would remain.
		assertSame(row, rows.getAdapter().getView(2, row, rows));
		assertNull(picture.getDrawable());
		assertTrue(loadedPage(openTask(rows, 2)).endsWith("/share/3.html"));
	}

	@Test
	public void aFailedOrCancelledShareIsNotReportedAndTheTaskStaysOpen() throws Exception {
		User u = freshMember();
		String before = account(u);
		SharePageActivity page = openTask(taskList(start(HomeActivity.class)), 1);
		View button = page.findViewById(R.id.tv_share_WechatMoments);

		// ERROR and then CANCEL each record a share and post their own ticker, but neither reaches
		// the server, so the balance stays the same.
		ShareSDK.setNextResult(ShareSDK.Result.ERROR);
		button.performClick();
		runFor(0);
		assertEquals("分享失败", notice());
		ShareSDK.setNextResult(ShareSDK.Result.CANCEL);
		button.performClick();
		runFor(0);
		assertEquals("分享已取消", notice());
		assertEquals(2, ShareSDK.getShared().size());
		assertEquals(before, account(u));

		// neither was reported: the next completed share still earns the reward
		button.performClick();
		waitFor(() -> "分享成功，奖励1.50元已存入账户".equals(lastToast()));
		assertEquals(Double.parseDouble(before) + 1.5, Double.parseDouble(account(u)), 0.001);
	}
}
