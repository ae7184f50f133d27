/*
 * Robolectric tests of the member centre (MyFragment on the Home screen), personal data, head
 * photo, messages and help pages, checked against what the server reports. Helpers open Home on a
 * tab, find a fragment, register members with newMember, and call routes with call, info and s.
 * Screens started for a result are not run by Robolectric on their own, so tests take the started
 * intent, build or answer it, and return results with receiveResult to drive the app's reload
 * paths. Each edit is confirmed by polling user/info until the server holds the new value.
 */
package com.zenmelia.lanyangdianzi.ui.myfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.HttpUtil;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.AboutActivity;
import com.zenmelia.lanyangdianzi.ui.ApplyWithdrawActivity;
import com.zenmelia.lanyangdianzi.ui.HomeActivity;
import com.zenmelia.lanyangdianzi.ui.IssueMerchantActivity;
import com.zenmelia.lanyangdianzi.ui.MyAccountEditActivity;
import com.zenmelia.lanyangdianzi.ui.MyMessagDetailseActivity;
import com.zenmelia.lanyangdianzi.ui.MyNewsActivity;
import com.zenmelia.lanyangdianzi.ui.PersonageDataActivity;
import com.zenmelia.lanyangdianzi.ui.RecommendCompanyActivity;
import com.zenmelia.wheelview.WheelView;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class MyJobsTest extends AppRun {

	/**
	 * The activity each grid tile starts, by position, for a type-two member; index 14 is the
	 * publishing tile.
	 */
	private static final Class<?>[] TILES = {MyNewsActivity.class, MyConsumeActivity.class,
			DirectConsumeActivity.class, IndirectConsumeActivity.class, MerchantConsumeActivity.class,
			MySignActivity.class, InterestDetailsActivity.class, RebateDetailActivity.class,
			DirectMemberActivity.class, IndirectMemberActivity.class, MemberOrderActivity.class,
			ApplyWithdrawActivity.class, MyCollectActivity.class, RecommendCompanyActivity.class,
			IssueMerchantActivity.class, HelpActivity.class};

	@Test
	public void overviewShowsTheSumsAndTypeTwoTilesAndReloadsAfterAWithdrawal() throws Exception {
		User u = signIn("13800000001", "123456");
		// Balances shown are compared with a fresh user/info reply rather than fixed numbers.
		HomeActivity home = home(R.id.ll_user);
		View my = fragment(home, MyFragment.class).getView();
		JsonObject info = info(u.getSession());
		waitFor(() -> text(my, R.id.tv_account_money).equals(s(info, "account")));
		assertEquals("13800000001", text(my, R.id.tv_phone_number));
		assertEquals("HH100001", text(my, R.id.tv_member_number));
		assertEquals(s(info, "lixi"), text(my, R.id.tv_total_interest));
		assertEquals(s(info, "ketixian"), text(my, R.id.tv_withdraw_deposit));
		assertEquals(s(info, "dongjie"), text(my, R.id.tv_frozen_capital));
		// The sex icon is checked by the drawable resource it was built from.
		assertEquals(R.drawable.ic_man, shadowOf(my.findViewById(R.id.iv_sex).getBackground()).getCreatedFromResId());
		GridView grid = (GridView) my.findViewById(R.id.gridview);
		assertEquals(16, grid.getCount());
		assertEquals("发布商家", text(grid.getAdapter().getView(14, null, grid), R.id.tv_type_name));
		// Every tap queues one started intent, and getNextStartedActivity takes it off the queue,
		// so tile i pairs with TILES[i].
		for (int i = 0; i < 16; i++) {
			grid.performItemClick(null, i, i);
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(TILES[i].getName(), started.getComponent().getClassName());
		}
		// back from the withdrawal screen after 0.01 was applied for
		IntentForResult withdraw;
		// Drains started-for-result intents until the withdrawal one is found, because other tiles
		// may also have been started for a result.
		do {
			withdraw = shadowOf(home).getNextStartedActivityForResult();
		} while (!withdraw.intent.getComponent().getClassName().equals(ApplyWithdrawActivity.class.getName()));
		String code = call("user/cash_send_code", "phone", "13800000001").getAsJsonObject("data").get("code").getAsString();
		// The withdrawal is applied through the server; error_code 0 means it was accepted.
		assertEquals(0, call("user/apply_cash", "sid", u.getSession(), "code", code, "bank", "工行", "bank_name", "李芳",
				"bank_card", "6222021202000000001", "money", "0.01").get("error_code").getAsInt());
		JsonObject after = info(u.getSession());
		// Returning result code 2 to the withdrawal intent makes the fragment reload its sums.
		shadowOf(home).receiveResult(withdraw.intent, 2, null);
		waitFor(() -> text(my, R.id.tv_withdraw_deposit).equals(s(after, "ketixian")));
		assertEquals(s(after, "dongjie"), text(my, R.id.tv_frozen_capital));
		// Checks that the frozen sum really changed, so the wait above was not met by the old
		// values.
		assertNotEquals(s(info, "dongjie"), s(after, "dongjie"));
	}

	@Test
	public void typeOneMemberHasHelpInPlaceOfPublishing() throws Exception {
		newMember();
		HomeActivity home = home(R.id.ll_user);
		View my = fragment(home, MyFragment.class).getView();
		waitFor(() -> text(my, R.id.tv_account_money).equals("0.00"));
		GridView grid = (GridView) my.findViewById(R.id.gridview);
		// A new member gets 15 tiles, with the help tile at index 14 in place of publishing.
		assertEquals(15, grid.getCount());
		assertEquals("会员帮助", text(grid.getAdapter().getView(14, null, grid), R.id.tv_type_name));
		grid.performItemClick(null, 14, 14);
		next(home, HelpActivity.class);
	}

	@Test
	public void personalDataSavesNicknameSexBirthdayAndTheAccount() throws Exception {
		User u = newMember();
		HomeActivity home = home(R.id.ll_user);
		fragment(home, MyFragment.class).getView().findViewById(R.id.rl_personal_center).performClick();
		PersonageDataActivity pd = next(home, PersonageDataActivity.class);
		waitFor(() -> text(pd, R.id.tv_user_name).equals(u.getUser()));
		assertEquals("男", text(pd, R.id.tv_sex));

		// "6217" plus 12 zero-padded digits from nanoTime gives a 16-digit card that differs
		// between runs.
		String card = "6217" + String.format("%012d", System.nanoTime() % 1000000000000L);
		MyAccountEditActivity edit = openAccount(pd);
		((TextView) edit.findViewById(R.id.et_name)).setText("王芳");
		((TextView) edit.findViewById(R.id.et_kaihu)).setText("中国银行");
		((TextView) edit.findViewById(R.id.et_my_account)).setText(card);
		edit.findViewById(R.id.bt_submit).performClick();
		// Submitting saves and finishes the edit screen; its result is then handed back to the
		// data screen by hand.
		waitFor(edit::isFinishing);
		shadowOf(pd).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// the profile reloaded on return hands the saved card to the account screen
		waitFor(() -> card.equals(text(openAccount(pd), R.id.et_my_account)));

		pd.findViewById(R.id.et_nike_name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_text)).setText("小芳");
		dialog.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> s(info(u.getSession()), "user_nickname").equals("小芳"));
		settle();
		settle(); // and the profile reload that the edit starts: a later edit sends the labels it sets

		pd.findViewById(R.id.et_sex).performClick();
		popup().findViewById(R.id.tv_woman).performClick();
		waitFor(() -> s(info(u.getSession()), "sex").equals("0"));
		settle();
		settle();

		pd.findViewById(R.id.et_birthday_date).performClick();
		// The wheels are set by index: year 1970 is item 21 (1970 − 1949), January item 0, day 5
		// item 4.
		pickDate(1970, 1, 5);
		waitFor(() -> s(info(u.getSession()), "birthday").equals("1970-01-05"));
		// The labels update only after the profile reload that follows the last edit.
		waitFor(() -> text(pd, R.id.tv_birth).equals("1970-01-05") && text(pd, R.id.tv_sex).equals("女")
				&& text(pd, R.id.tv_nickname).equals("小芳"));

		JsonObject info = info(u.getSession());
		assertEquals(card, s(info, "bank_card"));
		assertEquals("王芳", s(info, "bank_name"));
		assertEquals("中国银行", s(info, "bank"));
	}

	@Test
	public void birthdayUpToTodayIsSavedAndALaterOneRefused() throws Exception {
		Calendar today = Calendar.getInstance(), tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Skips the test when tomorrow falls in the next year, so both dates stay in the same
		// year.
		Assume.assumeTrue(tomorrow.get(Calendar.YEAR) == today.get(Calendar.YEAR));
		User u = newMember();
		PersonageDataActivity pd = personalDataFromMoreTab(u);
		// %tF formats as year-month-day, the format the server stores.
		String saved = String.format("%tF", today);
		pd.findViewById(R.id.et_birthday_date).performClick();
		// Confirming the picker without turning a wheel saves today's date.
		popup().findViewById(R.id.btn_datetime_sure).performClick();
		waitFor(() -> s(info(u.getSession()), "birthday").equals(saved));

		pd.findViewById(R.id.et_birthday_date).performClick();
		pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
		// A date after today is refused with a toast, and the label and the server keep the saved
		// date, even after 500 ms.
		assertTrue(lastToast().startsWith("日期选择"));
		assertEquals(saved, text(pd, R.id.tv_birth));
		runFor(500);
		assertEquals(saved, s(info(u.getSession()), "birthday"));
	}

	@Test
	public void headPhotoFromCameraOrGalleryIsCroppedAndUploaded() throws Exception {
		User u = newMember();
		PersonageDataActivity pd = personalDataFromMoreTab(u);
		// A one-element array lets the lambda below store each new logo.
		String[] logo = {s(info(u.getSession()), "logo")};
		for (int id : new int[] {R.id.btn_take_photo, R.id.btn_pick_photo}) {
			pd.findViewById(R.id.et_head_portrait).performClick();
			popup().findViewById(id).performClick();
			Intent source = shadowOf(pd).getNextStartedActivityForResult().intent;
			Uri picture;
			if (id == R.id.btn_take_photo) {
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
				// The camera path sends a file on external storage as EXTRA_OUTPUT and returns no
				// data, so the crop must use that file's Uri.
				picture = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
				assertEquals(picture, source.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
				shadowOf(pd).receiveResult(source, Activity.RESULT_OK, null);
			} else {
				assertEquals(Intent.ACTION_PICK, source.getAction());
				assertEquals("image/*", source.getType());
				picture = Uri.parse("content://media/external/images/media/7");
				shadowOf(pd).receiveResult(source, Activity.RESULT_OK, new Intent().setData(picture));
			}
			// Both paths then start a crop of the chosen picture; its result carries an 80×80
			// bitmap under "data", which is uploaded.
			Intent crop = shadowOf(pd).getNextStartedActivityForResult().intent;
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			assertEquals(picture, crop.getData());
			shadowOf(pd).receiveResult(crop, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
			String before = logo[0];
			// Polls until the logo differs from the one before this round, storing each reply as
			// it goes.
			waitFor(() -> !(logo[0] = s(info(u.getSession()), "logo")).equals(before));
			assertTrue(logo[0].contains("/upload/head_"));
			assertTrue(HttpUtil.httpGet(logo[0]).length() > 0);
		}
	}

	@Test
	public void anEditOnAScreenOpenedOfflineLoadsTheProfileInsteadOfSending() throws Exception {
		User u = newMember();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored after the screen opens offline.
		NetworkInfo online = cm.getActiveNetworkInfo();
		HomeActivity home = home(R.id.ll_more);
		// Dropping the network before the tap makes the screen open with the no-network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.ll_preson_info).performClick();
		PersonageDataActivity pd = next(home, PersonageDataActivity.class);
		assertEquals("无网络链接", lastToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Back online, the first edit loads the profile instead of sending it, so the labels
		// appear and sex stays "1" on the server.
		pd.findViewById(R.id.et_sex).performClick();
		popup().findViewById(R.id.tv_woman).performClick();
		waitFor(() -> text(pd, R.id.tv_user_name).equals(u.getUser()));
		assertEquals("男", text(pd, R.id.tv_sex));
		assertEquals("1", s(info(u.getSession()), "sex"));
	}

	@Test
	public void messagesListRowsAndARowOpensItsPage() throws Exception {
		User u = newMember();
		HomeActivity home = home(R.id.ll_user);
		((GridView) fragment(home, MyFragment.class).getView().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		MyNewsActivity news = next(home, MyNewsActivity.class);
		JsonObject first = call("user/memberinfo_list", "sid", u.getSession()).getAsJsonArray("data").get(0).getAsJsonObject();
		ListView list = (ListView) news.findViewById(R.id.lv_myinfo);
		waitFor(() -> list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(s(first, "title"), text(row, R.id.tv_title));
		// The row shows the first 16 characters of createtime.
		assertEquals(s(first, "createtime").substring(0, 16), text(row, R.id.tv_createtime));
		// The intro is shown with its tags stripped.
		assertEquals(s(first, "intro").replaceAll("<[^>]+>", ""), text(row, R.id.tv_intro));
		list.performItemClick(null, 0, 0);
		MyMessagDetailseActivity detail = next(news, MyMessagDetailseActivity.class);
		// The detail page's address is built from the message's meminfo_id.
		String url = "http://www.shop-portal.example/memberinfo/" + s(first, "meminfo_id") + ".html";
		waitFor(() -> url.equals(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl()));
		assertTrue(HttpUtil.httpGet(url).contains(s(first, "title")));
	}

	@Test
	public void helpTileAndAboutEntryLoadTheirPages() throws Exception {
		signIn("13800000001", "123456");
		HomeActivity home = home(R.id.ll_user);
		((GridView) fragment(home, MyFragment.class).getView().findViewById(R.id.gridview)).performItemClick(null, 15, 15);
		HelpActivity help = next(home, HelpActivity.class);
		home.findViewById(R.id.ll_more).performClick();
		runFor(100);
		home.findViewById(R.id.ll_about_we).performClick();
		AboutActivity about = next(home, AboutActivity.class);
		for (Activity a : new Activity[] {help, about}) {
			// The help tile and the About entry each load their own page, and the page must
			// contain an <h3> heading.
			String page = "http://www.shop-portal.example/page/" + (a == help ? "memhelp" : "aboutus") + "-hhq.html";
			WebView web = (WebView) a.findViewById(R.id.webView);
			waitFor(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
			assertTrue(HttpUtil.httpGet(page).contains("<h3>"));
		}
	}

	private static PersonageDataActivity personalDataFromMoreTab(User u) throws Exception {
		HomeActivity home = home(R.id.ll_more);
		home.findViewById(R.id.ll_preson_info).performClick();
		PersonageDataActivity pd = next(home, PersonageDataActivity.class);
		waitFor(() -> text(pd, R.id.tv_user_name).equals(u.getUser()));
		return pd;
	}

	private static MyAccountEditActivity openAccount(PersonageDataActivity pd) {
		pd.findViewById(R.id.et_my_account).performClick();
		Intent intent = shadowOf(pd).getNextStartedActivityForResult().intent;
		assertEquals(MyAccountEditActivity.class.getName(), intent.getComponent().getClassName());
		// The intent started for a result is built into a running activity, since Robolectric does
		// not start it.
		return Robolectric.buildActivity(MyAccountEditActivity.class, intent).setup().get();
	}

	/** Turns the three wheels of the open date picker and confirms. */
	private static void pickDate(int year, int month, int day) {
		View picker = popup();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(year - 1949);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(day - 1);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static HomeActivity home(int tab) {
		EmptyApplication.selctcityname = "";
		EmptyApplication.display = false;
		HomeActivity home = start(HomeActivity.class);
		// The tab is clicked after start, and pending work then runs for 100 ms so the tab's
		// fragment has content.
		home.findViewById(tab).performClick();
		runFor(100);
		return home;
	}

	/**
	 * Returns the last fragment of that class, or null if there is none.
	 */
	private static <T extends Fragment> T fragment(HomeActivity a, Class<T> cls) {
		T found = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				found = cls.cast(f);
			}
		}
		return found;
	}

	/** Registers a fresh member (type "1", invited by HH100001) and stores it as signed in. */
	private static User newMember() {
		String phone;
		JsonObject code;
		// Draws new numbers until phone_code succeeds, so a number already in use does not stop
		// the test.
		do {
			phone = "159" + String.format("%08d", System.nanoTime() % 100000000L);
			code = call("user/phone_code", "phone", phone);
		} while (code.get("error_code").getAsInt() != 0);
		JsonObject r = call("user/signup", "phone", phone, "code", code.getAsJsonObject("data").get("code").getAsString(),
				"inviteCode", "HH100001");
		User u = new Gson().fromJson(r.get("data"), User.class);
		((EmptyApplication) RuntimeEnvironment.getApplication()).setUserData(u);
		return u;
	}

	private static JsonObject info(String sid) {
		return call("user/info", "sid", sid).getAsJsonObject("data");
	}

	private static JsonObject call(String route, String... kv) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return JsonParser.parseString(HttpUtil.httpPost(InterfaceFinals.URL_HEAD + "?url=" + route, map)).getAsJsonObject();
	}

	private static String s(JsonObject o, String key) {
		// Throws if the key is missing or its value is not a primitive.
		return o.get(key).getAsString();
	}
}
