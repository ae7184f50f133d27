/*
 * Drives the member money and merchant screens against the server: withdrawal with its SMS code,
 * countdown and limits, withdrawal history paging, merchant recommendation, merchant publishing
 * with a camera or album photo, feedback and the invite QR code. Tests sign in, then open
 * HomeActivity on a tab and tap a grid tile, or start a screen directly, fill EditTexts by id and
 * check toasts. info() reads the member's balances from the server, so expected amounts are
 * computed with yuan() instead of being fixed. ApplyWithdrawActivity.iscount and
 * Bimp.tempSelectBitmap are statics that outlive a single test.
 */
package com.zenmelia.lanyangdianzi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenmelia.images.AlbumActivity;
import com.zenmelia.images.Bimp;
import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.HttpUtil;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.morefragment.CreateQuickmark;
import com.zenmelia.lanyangdianzi.ui.myfragment.HistoryActivity;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class MoneyAndMerchantJobsTest extends AppRun {
	/** The withdrawal member (no other test moves its money). */
	private static final String CASH_PHONE = "13800000010";

	/**
	 * iscount is static on ApplyWithdrawActivity, so clearing it before each test stops one test's
	 * countdown state from carrying into the next.
	 */
	@Before
	public void reset() {
		ApplyWithdrawActivity.iscount = false;
	}

	@Test
	public void withdrawFromItsTileMovesTheSumFromWithdrawableToFrozen() throws Exception {
		User user = signIn(CASH_PHONE, "111111");
		Map<?, ?> before = info(user);
		HomeActivity home = tab(R.id.ll_user);
		// The tile is opened only after the My tab shows the withdrawable sum the server reported,
		// so `before` and the screen start from the same balance.
		waitFor(() -> text(home, R.id.tv_withdraw_deposit).equals(before.get("ketixian")));
		// Position 11 of the My grid must carry the label 提现申请; tile() asserts this before
		// clicking.
		ApplyWithdrawActivity w = (ApplyWithdrawActivity) tile(home, 11, "提现申请", ApplyWithdrawActivity.class);
		EditText phone = (EditText) w.findViewById(R.id.et_mobile_phone);
		assertEquals(CASH_PHONE, phone.getText().toString());
		// The phone field is filled from the signed-in member and disabled, so the code is always
		// sent to CASH_PHONE.
		assertFalse(phone.isEnabled());

		w.findViewById(R.id.bt_getauth).performClick();
		// The requested code is expected to show up in the code field as six characters.
		waitFor(() -> text(w, R.id.et_auth_code).length() == 6);
		runFor(1000);
		// One second after the request the button must read 重发验证码(5…, a countdown in the fifties.
		// After another 60000 ms it must read 获取验证码 again, so the countdown ends within about 61
		// s.
		assertTrue(text(w, R.id.bt_getauth).startsWith("重发验证码(5"));
		runFor(60000);
		assertEquals("获取验证码", text(w, R.id.bt_getauth));
		fill(w, R.id.et_bank_card, "6222021202000000010", R.id.et_open_bank, "中国银行", R.id.et_open_name, "徐娟",
				R.id.et_extract_money, "0.01");
		w.findViewById(R.id.bt_submit).performClick();
		waitFor(w::isFinishing);
		// A successful submit both finishes the screen and shows a toast beginning 提现申请已提交.
		assertTrue(lastToast().startsWith("提现申请已提交"));

		// Returning with RESULT_CANCELED must still refresh the My tab. Withdrawable must fall by
		// 0.01 and frozen must rise by 0.01, e.g. "12.30" becomes "12.29" and "0.00" becomes
		// "0.01".
		shadowOf(home).receiveResult(new Intent(home, ApplyWithdrawActivity.class), Activity.RESULT_CANCELED, null);
		String free = yuan(before.get("ketixian"), "-0.01"), frozen = yuan(before.get("dongjie"), "0.01");
		waitFor(() -> text(home, R.id.tv_withdraw_deposit).equals(free) && text(home, R.id.tv_frozen_capital).equals(frozen));
	}

	@Test
	public void withdrawalChecksTheCardTheCodeAndTheWithdrawableSum() throws Exception {
		User user = signIn(CASH_PHONE, "111111");
		ApplyWithdrawActivity w = start(ApplyWithdrawActivity.class);
		fill(w, R.id.et_bank_card, "622202", R.id.et_open_bank, "中国银行", R.id.et_open_name, "徐娟",
				R.id.et_extract_money, "1");
		w.findViewById(R.id.bt_submit).performClick();
		// A six-digit card number is refused locally, so the toast is checked right away without
		// waiting.
		assertEquals("银行卡号不正确", lastToast());

		// A lone "." is not a valid amount and gives 输入提取金额有误.
		fill(w, R.id.et_bank_card, "6222021202000000010", R.id.et_extract_money, ".");
		w.findViewById(R.id.bt_submit).performClick();
		assertEquals("输入提取金额有误", lastToast());

		fill(w, R.id.et_extract_money, "1");
		w.findViewById(R.id.bt_getauth).performClick();
		waitFor(() -> text(w, R.id.et_auth_code).length() == 6);
		String code = text(w, R.id.et_auth_code);
		// The first code is used later as the correct one, so this repeated tap must not make that
		// code invalid.
		w.findViewById(R.id.bt_getauth).performClick(); // a second tap while it counts
		// Picks six digits that differ from the real code: 111111 if the real code happens to be
		// 000000, otherwise 000000.
		fill(w, R.id.et_auth_code, code.equals("000000") ? "111111" : "000000");
		w.findViewById(R.id.bt_submit).performClick();
		assertEquals("输入验证码有误", lastToast());

		String free = (String) info(user).get("ketixian");
		// Asks for one fen more than the withdrawable sum, e.g. "5.00" becomes "5.01". The server
		// must refuse it with 提现金额不能超过可提现金额, the screen stays open and the balance is unchanged.
		fill(w, R.id.et_auth_code, code, R.id.et_extract_money, yuan(free, "0.01"));
		w.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> lastToast().startsWith("提现金额不能超过可提现金额"));
		assertFalse(w.isFinishing());
		assertEquals(free, info(user).get("ketixian"));

		// left while counting: the next withdraw screen sends a code again
		destroy(w);
		// Only one second passes before the new screen opens, so the old countdown is still
		// running when the code is requested again.
		runFor(1000);
		ApplyWithdrawActivity again = start(ApplyWithdrawActivity.class);
		again.findViewById(R.id.bt_getauth).performClick();
		waitFor(() -> text(again, R.id.et_auth_code).length() == 6);
	}

	@Test
	public void historyFromTheWithdrawScreenPagesTheWithdrawals() throws Exception {
		// This member's withdrawal list is long enough to fill more than one page of ten rows.
		signIn("13800000001", "123456");
		ApplyWithdrawActivity w = start(ApplyWithdrawActivity.class);
		w.findViewById(R.id.tv_right).performClick();
		HistoryActivity h = next(w, HistoryActivity.class);
		ListView list = (ListView) h.findViewById(R.id.lv_myconsumes);
		waitFor(() -> list.getCount() == 10);
		View row = list.getAdapter().getView(0, null, list);
		// Each row's date text is exactly ten characters long, and its amount begins with ￥.
		assertEquals(10, text(row, R.id.tv_date).length());
		assertTrue(text(row, R.id.tv_money).startsWith("￥"));

		PullToRefreshView pull = (PullToRefreshView) h.findViewById(R.id.pl_listview);
		// Loading more works only from the last row, so row 9 is selected first. drag(pull, 400,
		// 300, 100) then moves the finger upward, and the count must grow past ten.
		list.setSelection(9);
		runFor(0);
		drag(pull, 400, 300, 100);
		waitFor(() -> list.getCount() > 10);
		// From the top, a downward drag (100 to 200 to 400) refreshes the list, which brings it
		// back to the first page of ten rows.
		list.setSelection(0);
		runFor(0);
		drag(pull, 100, 200, 400);
		waitFor(() -> list.getCount() == 10);
	}

	@Test
	public void recommendFromItsTileSendsTheMerchantAndCloses() throws Exception {
		User user = signIn("13800000002", "654321");
		HomeActivity home = tab(R.id.ll_user);
		RecommendCompanyActivity r = (RecommendCompanyActivity) tile(home, 13, "推荐商家", RecommendCompanyActivity.class);
		// The principal and referrer fields are prefilled from user.getUser_code() and
		// user.getUser().
		assertEquals(user.getUser_code(), text(r, R.id.et_principal_member));
		assertEquals(user.getUser(), text(r, R.id.et_referrer_member));
		fill(r, R.id.et_issue_name, "老街面馆", R.id.et_issue_address, "杭州市上城区河坊街1号", R.id.et_principal_name, "王伟",
				R.id.et_principal_phone, "1390000", R.id.et_leave_word, "面很好吃");
		r.findViewById(R.id.bt_submit).performClick();
		// A seven-digit principal phone fails the format check, so nothing is submitted.
		assertEquals("手机号码格式不正确", lastToast());
		fill(r, R.id.et_principal_phone, "13900000000");
		r.findViewById(R.id.bt_submit).performClick();
		waitFor(r::isFinishing);
		// The success toast repeats the merchant name that was entered in et_issue_name.
		assertEquals("推荐成功，我们会尽快与老街面馆联系", lastToast());
	}

	@Test
	public void publishFromItsTileWithACameraPhotoUploadsTheLogo() throws Exception {
		signIn("13800000003", "111111");
		HomeActivity home = tab(R.id.ll_user);
		IssueMerchantActivity m = (IssueMerchantActivity) tile(home, 14, "发布商家", IssueMerchantActivity.class);
		// The sub-category list depends on the chosen main category, so the main category is
		// picked first.
		pick(m, R.id.et_business, R.id.orderlistview, "餐饮美食");
		pick(m, R.id.et_business_type, R.id.typelistview, "火锅");
		fill(m, R.id.et_issue_name, "小肥羊火锅", R.id.et_address, "杭州市西湖区文三路9号", R.id.et_business_details, "正宗火锅",
				R.id.et_phone, "13900000001");
		// Both shots go through the grid's first cell, and afterwards the selection must hold
		// exactly one bitmap.
		for (int shot = 0; shot < 2; shot++) {
			GridView grid = (GridView) m.findViewById(R.id.noScrollgridview);
			grid.performItemClick(null, 0, 0);
			popupView().findViewById(R.id.item_popupwindows_camera).performClick();
			Intent camera = shadowOf(m).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The fake camera returns a 40×30 bitmap under the "data" extra, the form an
			// ACTION_IMAGE_CAPTURE result takes without an output file.
			shadowOf(m).receiveResult(camera, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
			runFor(0);
		}
		assertEquals(1, Bimp.tempSelectBitmap.size());
		m.findViewById(R.id.bt_affirm).performClick();
		waitFor(m::isFinishing);
		assertEquals("发布成功，审核通过后展示", lastToast());
		// A successful publish empties the static selection, so later tests start with no photo.
		assertTrue(Bimp.tempSelectBitmap.isEmpty());
	}

	@Test
	public void publishingRefusesAStaleSubCategoryAndAMissingPhotoThenTakesOneFromTheAlbum() throws Exception {
		signIn("13800000003", "111111");
		IssueMerchantActivity m = start(IssueMerchantActivity.class);
		fill(m, R.id.et_issue_name, "星光KTV", R.id.et_address, "杭州市拱墅区1号", R.id.et_business_details, "包厢",
				R.id.et_phone, "13900000002");
		pick(m, R.id.et_business, R.id.orderlistview, "餐饮美食");
		pick(m, R.id.et_business_type, R.id.typelistview, "火锅");
		// Changing the main category leaves the earlier 火锅 sub-category stale, and submit is
		// refused with 请输选择行业分类 until a sub-category of the new category is picked.
		pick(m, R.id.et_business, R.id.orderlistview, "休闲娱乐");
		m.findViewById(R.id.bt_affirm).performClick();
		assertEquals("请输选择行业分类", lastToast());
		pick(m, R.id.et_business_type, R.id.typelistview, "KTV");
		m.findViewById(R.id.bt_affirm).performClick();
		// With every field valid but no photo, submit stops at 请选择图片; runFor(0) confirms that
		// nothing finishes the screen afterwards.
		assertEquals("请选择图片", lastToast());
		runFor(0);
		assertFalse(m.isFinishing());

		// Writes a real JPEG into the media store so that AlbumActivity can list it.
		String path = albumPhoto();
		((GridView) m.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		popupView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// peek leaves the intent queued, so next() can still build AlbumActivity from it; the same
		// intent is reused later to deliver the result.
		Intent albumIntent = shadowOf(m).peekNextStartedActivity();
		AlbumActivity album = next(m, AlbumActivity.class);
		GridView photos = (GridView) album.findViewById(R.id.myGrid);
		// Grid items are file paths, and only the item equal to the new photo's path is clicked.
		for (int i = 0; i < photos.getCount(); i++) {
			if (path.equals(photos.getAdapter().getItem(i))) {
				photos.performItemClick(null, i, i);
			}
		}
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing());
		// OK only finishes the album. Delivering RESULT_OK with no data makes the publish screen
		// reload the selection, whose first entry must be the chosen path.
		shadowOf(m).receiveResult(albumIntent, Activity.RESULT_OK, null);
		runFor(0);
		assertEquals(path, Bimp.tempSelectBitmap.get(0).getImagePath());
		m.findViewById(R.id.bt_affirm).performClick();
		waitFor(m::isFinishing);
		assertEquals("发布成功，审核通过后展示", lastToast());
	}

	@Test
	public void feedbackFromTheMoreTabIsSentAndCloses() throws Exception {
		signIn("13800000002", "654321");
		HomeActivity home = tab(R.id.ll_more);
		home.findViewById(R.id.ll_feedback).performClick();
		OpinionBackActivity o = next(home, OpinionBackActivity.class);
		o.findViewById(R.id.bt_submit).performClick();
		// An empty opinion is refused and the screen stays open.
		assertEquals("内容不能为空", lastToast());
		assertFalse(o.isFinishing());
		fill(o, R.id.ev_idea, "希望多一些餐饮商家");
		o.findViewById(R.id.bt_submit).performClick();
		waitFor(o::isFinishing);
		assertEquals("感谢您的反馈", lastToast());
	}

	@Test
	public void inviteCodeFromTheMoreTabDrawsTheInviteLinkAsAQrCode() throws Exception {
		User user = signIn("13800000002", "654321");
		HomeActivity home = tab(R.id.ll_more);
		home.findViewById(R.id.ll_maxcard).performClick();
		CreateQuickmark q = next(home, CreateQuickmark.class);
		// The QR bitmap must be 400 pixels wide. All 400×400 pixels are passed to ZXing's
		// QRCodeReader, and the decoded text must be the invite address ending in the member's
		// user code.
		Bitmap qr = ((BitmapDrawable) ((ImageView) q.findViewById(R.id.iv_qc)).getDrawable()).getBitmap();
		assertEquals(400, qr.getWidth());
		int[] px = new int[400 * 400];
		qr.getPixels(px, 0, 400, 0, 0, 400, 400);
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px))))
				.getText();
		assertEquals("http://app.example/web/login.html?invite=" + user.getUser_code(), read);
	}

	// ---- helpers

	private static HomeActivity tab(int tab) {
		// runFor(0) lets the tab switch complete before callers read views from that tab.
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(tab).performClick();
		runFor(0);
		return home;
	}

	/** Taps the My tab's grid tile at position (checking its label) and builds the screen it opens. */
	private static Activity tile(HomeActivity home, int position, String label, Class<? extends Activity> cls) {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// The adapter builds the cell so its label can be checked; performItemClick then passes
		// that cell and position as if it had been tapped.
		View cell = grid.getAdapter().getView(position, null, grid);
		assertEquals(label, text(cell, R.id.tv_type_name));
		grid.performItemClick(cell, position, position);
		return next(home, cls);
	}

	/**
	 * Arguments alternate between view id and text, e.g. fill(a, idA, "x", idB, "y") sets two
	 * fields. An odd count overruns the array, and a wrong type fails its cast.
	 */
	private static void fill(Activity a, Object... idAndText) {
		for (int i = 0; i < idAndText.length; i += 2) {
			((EditText) a.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
		}
	}

	/**
	 * The popup shown most recently in the application must exist and still be showing; callers
	 * look up list or button ids in its content view.
	 */
	private static View popupView() {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(pop);
		assertTrue(pop.isShowing());
		return pop.getContentView();
	}

	/** Opens a category popup from its label and picks the row with that text. */
	private static void pick(Activity a, int label, int listId, String cat) throws Exception {
		// The list may be empty when the popup first opens. Each attempt taps the label and checks
		// for rows, and if there are none it dismisses the popup so the next attempt opens a fresh
		// one.
		waitFor(() -> {
			a.findViewById(label).performClick();
			if (((ListView) popupView().findViewById(listId)).getCount() > 0) {
				return true;
			}
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
			return false;
		});
		ListView list = (ListView) popupView().findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are matched on their tv_orderby_item text, and the click must copy the category
			// into the label field. If no row matches, the error names the missing category.
			if (text(list.getAdapter().getView(i, null, list), R.id.tv_orderby_item).equals(cat)) {
				list.performItemClick(null, i, i);
				assertEquals(cat, text(a, label));
				return;
			}
		}
		throw new AssertionError("no row " + cat);
	}

	/** Puts a new JPEG into the device's media store and returns its file path. */
	private static String albumPhoto() throws Exception {
		// The insert with RELATIVE_PATH DCIM/ makes the media store assign a path, which is read
		// back from the DATA column. The parent folder is then created and a 60×40 JPEG at quality
		// 90 is written there, so the row points at a real file.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "shop" + System.nanoTime() + ".jpg");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		String path;
		try (Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			path = c.getString(0);
		}
		new File(path).getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return path;
	}

	private static void drag(View v, int... ys) {
		// All events share the down time t; moves are stamped 10 ms apart and UP at t+100, with x
		// fixed at 100. drag(pull, 400, 300, 100) gives DOWN at y 400, MOVEs at 300 and 100, and
		// UP at 100.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
		runFor(0);
	}

	/**
	 * Posts the member's session as "sid" and returns the "data" object of the JSON reply.
	 * Balances such as ketixian and dongjie come back as strings, which is what yuan() casts to.
	 */
	private static Map<?, ?> info(User user) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sid", user.getSession());
		String res = HttpUtil.httpPost(InterfaceFinals.URL_HEAD + "?url=user/info", map);
		return (Map<?, ?>) new Gson().fromJson(res, Map.class).get("data");
	}

	private static String yuan(Object sum, String plus) {
		// Adds in BigDecimal and formats to two decimals: "12.30" plus "-0.01" gives "12.29".
		// setScale(2) with no rounding mode throws ArithmeticException if the sum has more than
		// two decimals.
		return new BigDecimal((String) sum).add(new BigDecimal(plus)).setScale(2).toPlainString();
	}
}
