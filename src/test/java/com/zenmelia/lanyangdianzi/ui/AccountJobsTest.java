/*
 * Walks the account flows through the app's screens against the server at
 * InterfaceFinals.URL_HEAD: registration with a code, login, forgotten password, the home password
 * prompt, password change, and logout. reachLogin gets to the login screen the way a launch with
 * no stored member does, through splash and then loading. Fields are filled with setText, and
 * private fields such as VerifyCode and popData are read by reflection. post() calls server routes
 * directly to create members and check sessions. Phone numbers come from the clock, so each test
 * works on its own account.
 */
package com.zenmelia.lanyangdianzi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.HttpUtil;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.homefragment.HomeFragment;
import com.zenmelia.lanyangdianzi.ui.morefragment.MoreFragment;
import com.zenmelia.lanyangdianzi.widget.PopupWindowView;
import com.zenmelia.util.resource.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

public class AccountJobsTest extends AppRun {

	@Test
	public void registerGetsCodeCountsDownAndOpensHome() throws Exception {
		RegisterLoginActivity a = reachLogin();
		// iscount is static and outlives the screen, so it is cleared to keep a countdown left by
		// another test from carrying in.
		RegisterLoginActivity.iscount = false;
		String phone = newPhone();
		a.findViewById(R.id.tv_register).performClick();
		type(a, R.id.ev_invite, "HH100001");
		type(a, R.id.ev_phone, phone);
		TextView count = (TextView) a.findViewById(R.id.tv_countersign);
		count.performClick();
		waitFor(() -> count.getText().toString().startsWith("重发验证码("));
		// While counting, the button's background switches to the td0d0d0 colour.
		assertEquals(a.getResources().getColor(R.color.td0d0d0), ((ColorDrawable) count.getBackground()).getColor());
		count.performClick(); // a second tap while it counts
		// The code the screen received sits in its private VerifyCode field, so no SMS has to be
		// read.
		type(a, R.id.et_verification, (String) ReflectionHelpers.getField(a, "VerifyCode"));
		a.findViewById(R.id.bt_affirm).performClick();
		// popData is only built after signup succeeds and the member is stored. Its tv_yes then
		// finishes this screen and starts HomeActivity.
		waitFor(() -> ReflectionHelpers.getField(a, "popData") != null);
		User user = app().getUserData();
		assertEquals(phone, user.getUser());
		// A newly registered member has pwd_status "1". After a password change it reads "0", as
		// the home prompt test shows.
		assertEquals("1", user.getPwd_status());
		popup(a, "popData").findViewById(R.id.tv_yes).performClick();
		assertTrue(a.isFinishing());
		next(a, HomeActivity.class);
		destroy(a);
		// the next login screen sends a code again and counts down
		RegisterLoginActivity again = reachLogin();
		again.findViewById(R.id.tv_register).performClick();
		type(again, R.id.ev_phone, newPhone());
		TextView count2 = (TextView) again.findViewById(R.id.tv_countersign);
		count2.performClick();
		waitFor(() -> count2.getText().toString().startsWith("重发验证码("));
		// Running 60000 ms lets the whole countdown end: the label resets and iscount goes back to
		// false.
		runFor(60000);
		assertEquals("获取验证码", count2.getText().toString());
		assertFalse(RegisterLoginActivity.iscount);
	}

	@Test
	public void loginStoresTheMemberAndOpensHome() throws Exception {
		RegisterLoginActivity a = reachLogin();
		type(a, R.id.ev_register_phone, "13800000002");
		type(a, R.id.ev_initial_password, "654321");
		// Set beforehand to show that a successful login clears the picked city name.
		EmptyApplication.selctcityname = "杭州";
		a.findViewById(R.id.bt_login_affirm).performClick();
		waitFor(a::isFinishing);
		assertEquals("HH100002", app().getUserData().getUser_code());
		assertEquals("", EmptyApplication.selctcityname);
		next(a, HomeActivity.class);
		// The session is ended on the server so later tests sign this member in from scratch.
		logout(app().getUserData().getSession());
	}

	@Test
	public void forgottenPasswordChecksTheLocalCodeThenResets() throws Exception {
		String[] m = newMember();
		RegisterLoginActivity login = reachLogin();
		login.findViewById(R.id.tv_forgetpassword).performClick();
		ResetPasswordActivity a = next(login, ResetPasswordActivity.class);
		TextView phone = (TextView) a.findViewById(R.id.et_phone_forget);
		for (char c : m[0].toCharArray()) {
			phone.append(String.valueOf(c)); // typed: the code shows at the 11th digit
		}
		// The screen shows its own 4-digit code once the 11th digit is typed, and the code is
		// checked locally.
		String code = text(a, R.id.tv_countersign);
		assertTrue(code.matches("\\d{4}"));
		type(a, R.id.et_verification_code, code);
		a.findViewById(R.id.bt_affirm).performClick();
		waitFor(a::isFinishing);
		// The toast carries the phone number and, after the last full-width colon '：', the new
		// password, which replaces the old one.
		String shown = lastToast();
		assertTrue(shown.contains(m[0]));
		// signIn returns null on failure, so the old password failing while the parsed one works
		// proves the reset.
		assertNull(signIn(m[0], m[1]));
		assertNotNull(signIn(m[0], shown.substring(shown.lastIndexOf('：') + 1)));
	}

	@Test
	public void homePromptLeadsToPasswordChangeAndNewPasswordLogsIn() throws Exception {
		String[] m = newMember();
		EmptyApplication.selctcityname = "";
		// display set to true makes HomeFragment build the password prompt about 200 ms after
		// start. Following the prompt sets display back to false.
		EmptyApplication.display = true;
		HomeActivity home = start(HomeActivity.class);
		HomeFragment hf = fragment(home, HomeFragment.class);
		runFor(200);
		popup(hf, "popData").findViewById(R.id.tv_yes).performClick();
		ModificationPasswordActivity a = next(home, ModificationPasswordActivity.class);
		assertFalse(EmptyApplication.display);
		type(a, R.id.et_old_psw, m[1]);
		type(a, R.id.et_new_psw, "a" + m[1]);
		type(a, R.id.et_repetition_psw, "a" + m[1]);
		a.findViewById(R.id.bt_affirm).performClick();
		waitFor(a::isFinishing);
		assertEquals("密码修改成功", lastToast());
		EmptyApplication.display = true; // the next start asks no more
		HomeFragment again = fragment(start(HomeActivity.class), HomeFragment.class);
		runFor(200);
		// After the change no prompt is built, so popData stays null even though display was set
		// again.
		assertNull(ReflectionHelpers.getField(again, "popData"));
		assertNull(signIn(m[0], m[1]));
		assertEquals("0", signIn(m[0], "a" + m[1]).getPwd_status());
	}

	@Test
	public void moreTabOpensPasswordChange() throws Exception {
		String sid = signIn("13800000002", "654321").getSession();
		HomeActivity home = moreTab();
		fragment(home, MoreFragment.class).getView().findViewById(R.id.ll_update_password).performClick();
		next(home, ModificationPasswordActivity.class);
		logout(sid);
	}

	@Test
	public void logoutEndsTheSessionAndOpensLogin() throws Exception {
		String sid = signIn("13800000002", "654321").getSession();
		HomeActivity home = moreTab();
		fragment(home, MoreFragment.class).getView().findViewById(R.id.bt_affirm).performClick();
		waitFor(home::isFinishing);
		assertNull(app().getUserData());
		next(home, RegisterLoginActivity.class);
		// error_code 2 from user/info shows the server no longer accepts the ended session id.
		assertEquals(2, post("user/info", "sid", sid).get("error_code").getAsInt());
	}

	@Test
	public void badPhoneOrCodeShowsTheScreensMessageAndSendsNothing() throws Exception {
		RegisterLoginActivity a = reachLogin();
		RegisterLoginActivity.iscount = false;
		type(a, R.id.ev_invite, "HH100001");
		// Each case is phone, code and expected toast. All are rejected before any request, which
		// the missing dialog at the end confirms.
		String[][] cases = {{"", "", "请输入手机号码"}, {"1380000", "123456", "手机号码格式不正确"},
				{newPhone(), "", "请输入验证码"}};
		for (String[] c : cases) {
			type(a, R.id.ev_phone, c[0]);
			type(a, R.id.et_verification, c[1]);
			a.findViewById(R.id.bt_affirm).performClick();
			assertEquals(c[2], lastToast());
		}
		// An 11-digit number that does not start with 1 is refused as soon as a code is asked for.
		type(a, R.id.ev_phone, "23800000002");
		a.findViewById(R.id.tv_countersign).performClick();
		assertEquals("无效的手机号码", lastToast());
		a.findViewById(R.id.tv_forgetpassword).performClick();
		ResetPasswordActivity r = next(a, ResetPasswordActivity.class);
		type(r, R.id.et_phone_forget, "1380000000");
		type(r, R.id.et_verification_code, "1234");
		r.findViewById(R.id.bt_affirm).performClick();
		assertEquals("手机号码格式不正确", lastToast());
		type(r, R.id.et_phone_forget, "13800000002");
		// The reset screen's code is 4 digits, so "12345" fails the local check.
		type(r, R.id.et_verification_code, "12345");
		r.findViewById(R.id.bt_affirm).performClick();
		assertEquals("输入验证码有误", lastToast());
		runFor(100);
		assertNull(ShadowDialog.getLatestDialog()); // no request was started
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		RegisterLoginActivity a = reachLogin();
		type(a, R.id.ev_register_phone, "13800000002");
		type(a, R.id.ev_initial_password, "000000");
		a.findViewById(R.id.bt_login_affirm).performClick();
		// The server's error text comes back as a toast, and nothing is stored or opened.
		waitFor(() -> "密码错误".equals(lastToast()));
		assertNull(app().getUserData());
		assertNull(shadowOf(a).getNextStartedActivity());

		String sid = signIn("13800000002", "654321").getSession();
		ModificationPasswordActivity m = start(ModificationPasswordActivity.class);
		type(m, R.id.et_old_psw, "000000");
		type(m, R.id.et_new_psw, "7654321");
		type(m, R.id.et_repetition_psw, "7654320");
		m.findViewById(R.id.bt_affirm).performClick();
		// Mismatched new passwords are caught locally. A wrong old password is only reported by
		// the server, and the screen then stays open.
		assertEquals("两次输入的新密码不一致", lastToast());
		type(m, R.id.et_repetition_psw, "7654321");
		m.findViewById(R.id.bt_affirm).performClick();
		waitFor(() -> "原密码错误".equals(lastToast()));
		assertFalse(m.isFinishing());
		logout(sid);
	}

	// ---- helpers

	private static EmptyApplication app() {
		return (EmptyApplication) RuntimeEnvironment.getApplication();
	}

	/** Splash, then the loading pause, as a later launch without a stored member goes. */
	private static RegisterLoginActivity reachLogin() {
		// Clearing the stored member and the isFirst flag routes splash to LoadingActivity and
		// then to the login screen.
		app().setUserData(null);
		PreferencesUtil.setPreferences(app(), "isFirst", false);
		SplashActivity splash = start(SplashActivity.class);
		// The 3000 and 2000 ms runs cover the splash pause and the loading pause in turn.
		runFor(3000);
		LoadingActivity loading = next(splash, LoadingActivity.class);
		runFor(2000);
		return next(loading, RegisterLoginActivity.class);
	}

	private static HomeActivity moreTab() {
		EmptyApplication.selctcityname = "";
		// display false keeps the home password prompt from covering the tabs.
		EmptyApplication.display = false;
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.ll_more).performClick();
		runFor(100);
		return home;
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static View popup(Object owner, String field) {
		// Each screen keeps its PopupWindowView in a private field, and getwindow() gives the
		// window whose content is returned.
		return ((PopupWindowView) ReflectionHelpers.getField(owner, field)).getwindow().getContentView();
	}

	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static String newPhone() {
		// 17 followed by the clock's nanoseconds modulo 10^9, padded to nine digits. For example
		// 1234567890123 gives 567890123 and so 17567890123.
		return "17" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	/** A member registered through the server and signed in; returns phone and password. */
	private static String[] newMember() {
		String phone = newPhone();
		// The server returns the code in its reply, so signup needs no phone. user/fpw_code then
		// resets the password and returns the new one, which signIn uses.
		String code = post("user/phone_code", "phone", phone).getAsJsonObject("data").get("code").getAsString();
		post("user/signup", "phone", phone, "inviteCode", "HH100001", "code", code);
		String pwd = post("user/fpw_code", "phone", phone).getAsJsonObject("data").get("password").getAsString();
		signIn(phone, pwd);
		return new String[] {phone, pwd};
	}

	private static void logout(String sid) {
		post("user/logout", "sid", sid);
	}

	private static JsonObject post(String route, String... kv) {
		HashMap<String, String> map = new HashMap<String, String>();
		// kv holds key and value pairs in turn, so its length must be even.
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		// The route goes in the url query parameter of URL_HEAD, and the reply is parsed as one
		// JSON object.
		return JsonParser.parseString(HttpUtil.httpPost(InterfaceFinals.URL_HEAD + "?url=" + route, map)).getAsJsonObject();
	}
}
