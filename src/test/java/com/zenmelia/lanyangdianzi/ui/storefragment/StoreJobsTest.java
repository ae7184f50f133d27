/*
 * Robolectric tests of the Store tab against the stub server: category, area and sort popups,
 * paging, the shop and show-shop details screens, offline taps, photos and distance text. storeTab
 * must run first, because it sets the home and store fields that pick, startRow and openRow use.
 * startRow records the started intent in request, so a test can hand a result back to home. The
 * @Before method clears the static filters and location before each test, and a test that needs a
 * position sets it after that. newMember registers a fresh member through HttpUtil for actions the
 * server allows once per member.
 */
package com.zenmelia.lanyangdianzi.ui.storefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.StoreListAdapter;
import com.zenmelia.lanyangdianzi.baidulocation.StoreDetailsLocationActivtiy;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.HttpUtil;
import com.zenmelia.lanyangdianzi.obj.HomeListObj;
import com.zenmelia.lanyangdianzi.obj.ListStoreObj;
import com.zenmelia.lanyangdianzi.ui.HomeActivity;
import com.zenmelia.lanyangdianzi.ui.myfragment.BannerActivity;
import com.zenmelia.lanyangdianzi.ui.myfragment.MyCollectActivity;
import com.zenmelia.lanyangdianzi.widget.BannerPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Store tab (StoreFragment), shop details, show-shop details and photos, against the stub server. */
public class StoreJobsTest extends AppRun {

	/**
	 * This field is set by storeTab. startRow reads the activity started from it, and tests
	 * deliver results to it.
	 */
	private HomeActivity home;
	/**
	 * If several StoreFragment instances are attached, the last one in the fragment manager's list
	 * wins. It stays null if none is attached, and storeTab then fails when it reads its view.
	 */
	private StoreFragment store;
	/**
	 * This holds the intent from the most recent startRow, which receiveResult needs to match the
	 * pending request.
	 */
	private Intent request;

	@Before
	public void reset() {
		// The static category, city and position are reset before every test, so the store list
		// starts unfiltered. distanceTextAndNearestFirst sets a position after this runs.
		EmptyApplication.allcityid = "";
		EmptyApplication.overall_catid = "";
		com.baidu.location.LocationClient.setLocation(null);
		EmptyApplication.latitude = 0;
		EmptyApplication.longitude = 0;
	}

	/** Opens the Store tab from HomeActivity and waits for the first page. */
	private ListView storeTab() throws Exception {
		home = start(HomeActivity.class);
		home.findViewById(R.id.ll_merchant).performClick();
		runFor(10);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof StoreFragment) {
				store = (StoreFragment) f;
			}
		}
		final ListView list = (ListView) store.getView().findViewById(R.id.storelist);
		// The tab is ready once the first page of 10 shops is in the adapter.
		waitFor(() -> list.getAdapter().getCount() == 10);
		return list;
	}

	/**
	 * This returns the company of each adapter item in order, and it requires every item to be a
	 * ListStoreObj.
	 */
	static List<String> names(ListView list) {
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			n.add(((ListStoreObj) list.getAdapter().getItem(i)).getCompany());
		}
		return n;
	}

	static void waitNames(final ListView list, String... expected) throws Exception {
		// It waits until the list holds exactly these companies, in this order and with no extras.
		waitFor(() -> names(list).equals(Arrays.asList(expected)));
	}

	public static void tap(ListView list, int position) {
		// The row view is built fresh with a null convertView, and the position is also passed as
		// the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The list of the popup shown last (category, area or order). */
	public static ListView popupList(int id) {
		// This reads the popup last shown through the application shadow; with no popup shown, w
		// is null and the lookup throws.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) w.getContentView().findViewById(id);
	}

	/** Taps the button in the Store tab, then the rows in its popup list. */
	private void pick(int button, int listId, int... rows) {
		store.getView().findViewById(button).performClick();
		// The first tap goes to listId and every later tap goes to the child category list. For
		// example, pick(total_category, rootcategory, 1, 2) taps root row 1, then child row 2.
		for (int r : rows) {
			tap(popupList(listId), r);
			listId = R.id.childcategory;
		}
	}

	/** Pull-up gesture on the PullToRefreshView, the list scrolled to its end. */
	public static void pullUp(View pull, ListView list) {
		// The list must be at its last row before the gesture, or the pull is not treated as a
		// pull-up.
		list.setSelection(list.getAdapter().getCount() - 1);
		runFor(100);
		long t = SystemClock.uptimeMillis();
		// The finger moves up from y 400 to 100 over events 50 ms apart, with the UP at the final
		// position.
		int[] ys = { 400, 300, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
	}

	/** A member of city 5 that no other test uses (praise and collect are once per member). */
	public static void newMember() {
		// The number is "139" followed by the last eight digits of System.nanoTime(), zero-padded;
		// a remainder of 12345 gives 13900012345.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("phone", phone);
		// The code the server sends to the phone is read back from data.code in its reply and sent
		// with the signup.
		JsonObject r = JsonParser.parseString(HttpUtil.httpPost(InterfaceFinals.URL_HEAD + "?url=user/phone_code", p)).getAsJsonObject();
		p.put("code", r.getAsJsonObject("data").get("code").getAsString());
		// HH100001 is sent as the inviteCode with the signup.
		p.put("inviteCode", "HH100001");
		r = JsonParser.parseString(HttpUtil.httpPost(InterfaceFinals.URL_HEAD + "?url=user/signup", p)).getAsJsonObject();
		// The password is the text after the last full-width colon in error_desc. If there is no
		// colon, lastIndexOf returns -1 and the whole text is used.
		String desc = r.get("error_desc").getAsString();
		signIn(phone, desc.substring(desc.lastIndexOf('：') + 1));
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> data(Intent intent) {
		// The cast is unchecked; a missing "data" extra gives null.
		return (HashMap<String, Object>) intent.getSerializableExtra("data");
	}

	/** Taps a row of the store list: the details screen is started for result (request 1). */
	private <T extends android.app.Activity> T openRow(ListView list, int row, Class<T> cls, String company) throws Exception {
		final T d = startRow(list, row, cls);
		// The screen counts as loaded once its name field shows the expected company.
		waitFor(() -> company.equals(text(d, R.id.tv_store_package_name)));
		return d;
	}

	private <T extends android.app.Activity> T startRow(ListView list, int row, Class<T> cls) {
		tap(list, row);
		IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
		// Only the low 16 bits are compared, because a support Fragment's request code started
		// through its activity carries the fragment's index in the upper bits.
		assertEquals(1, r.requestCode & 0xffff);
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		request = r.intent;
		// Robolectric records the start but does not launch the screen, so it is built from the
		// captured intent and taken through setup here.
		return org.robolectric.Robolectric.buildActivity(cls, r.intent).setup().get();
	}

	@Test
	public void storeListWithCategoryAndAreaPopups() throws Exception {
		signIn("13800000001", "123456");
		ListView list = storeTab();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("蛋糕甜点", text(row, R.id.tv_classify));
		assertEquals("甜蜜时光蛋糕坊", text(row, R.id.tv_shop_title));
		assertEquals("返成交额的6%", text(row, R.id.tv_rebate));
		assertTrue(text(row, R.id.tv_page_view).startsWith("浏览 :"));
		// The first row's top-left badge must come from the sign drawable.
		assertEquals(R.drawable.sign, shadowOf(row.findViewById(R.id.iv_left_top).getBackground()).getCreatedFromResId());

		store.getView().findViewById(R.id.total_category).performClick();
		// The category popup must list 7 root categories.
		assertEquals(7, popupList(R.id.rootcategory).getAdapter().getCount());
		tap(popupList(R.id.rootcategory), 1);
		ListView child = popupList(R.id.childcategory);
		// Row 0 of the child list is the "全部" entry.
		assertEquals("全部", text(child.getAdapter().getView(0, null, child), R.id.city_name));
		tap(child, 2);
		waitNames(list, "老码头火锅", "川味火锅城");
		assertEquals("火锅", text(store.getView(), R.id.text_category));

		// Root row 1 of the area popup selects 西湖区, where the stub has no shops; the list empties
		// and a toast reports it.
		pick(R.id.rl_city, R.id.rootcategory, 1);
		assertEquals("西湖区", text(store.getView(), R.id.tv_cityname));
		waitFor(() -> "没有搜索到数据".equals(lastToast()));
		assertEquals(0, list.getAdapter().getCount());

		// Going back to area row 0 must keep the hotpot category, so the same two shops return.
		pick(R.id.rl_city, R.id.rootcategory, 0);
		waitNames(list, "老码头火锅", "川味火锅城");
		// Category row 0 clears the filter and brings back a full first page.
		pick(R.id.total_category, R.id.rootcategory, 0);
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void chosenSortIsSentAndKeptAcrossFilters() throws Exception {
		signIn("13800000001", "123456");
		ListView list = storeTab();
		pullUp(store.getView().findViewById(R.id.listview), list);
		waitFor(() -> list.getAdapter().getCount() == 20);
		// Choosing sort option 2 resets the list to a single page of 10, led by the shop this
		// order puts first.
		pick(R.id.rl_order, R.id.orderlistview, 2);
		assertEquals("返点最高", text(store.getView(), R.id.tv_order_by));
		waitFor(() -> names(list).size() == 10 && names(list).get(0).equals("海鲜自助餐厅"));
		// With the sort kept, the two hotpot shops come back in the opposite order to the default
		// sort.
		pick(R.id.total_category, R.id.rootcategory, 1, 2);
		waitNames(list, "川味火锅城", "老码头火锅");
		pick(R.id.total_category, R.id.rootcategory, 0);
		store.getView().findViewById(R.id.ll_recommend).performClick();
		// ll_recommend narrows the list to these six shops, in this order.
		waitNames(list, "海鲜自助餐厅", "麦霸量贩KTV", "湖畔酒店", "甜蜜时光蛋糕坊", "名剪造型", "光影摄影工作室");
		store.getView().findViewById(R.id.ll_all).performClick();
		waitFor(() -> list.getAdapter().getCount() == 10 && names(list).get(1).equals("时代电影院"));
	}

	@Test
	public void pagingStaysInTheMembersCityAndResultReloads() throws Exception {
		signIn("13800000001", "123456");
		ListView list = storeTab();
		View pull = store.getView().findViewById(R.id.listview);
		pullUp(pull, list);
		waitFor(() -> list.getAdapter().getCount() == 20);
		pullUp(pull, list);
		// The second pull-up adds only 5 rows, so the total is 25, and the last row must still be
		// in city "5".
		waitFor(() -> list.getAdapter().getCount() == 25);
		assertEquals("5", ((ListStoreObj) list.getAdapter().getItem(24)).getShop_city());
		// a row opens the details for result; coming back with result 1 reloads page 1
		StoreDetailsActivity d = openRow(list, 0, StoreDetailsActivity.class, "甜蜜时光蛋糕坊");
		d.findViewById(R.id.iv_bnck).performClick();
		// The back button must set result code 1. Robolectric does not return the result by
		// itself, so it is passed to home with the recorded request.
		assertEquals(1, shadowOf(d).getResultCode());
		shadowOf(home).receiveResult(request, 1, null);
		// Receiving result 1 reloads the list to page 1.
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void shopDetailsJobs() throws Exception {
		// A fresh member is used because praise and collect each succeed only once per member.
		newMember();
		final StoreDetailsActivity d = openRow(storeTab(), 0, StoreDetailsActivity.class, "甜蜜时光蛋糕坊");
		assertEquals("返成交额的6%", text(d, R.id.tv_store_rebate));
		assertEquals("2", text(d, R.id.tv_img_number));
		assertEquals("杭州西湖区中山路13号", text(d, R.id.tv_address));
		assertEquals(View.GONE, d.findViewById(R.id.ll_sign_shop).getVisibility());
		ListView goods = (ListView) d.findViewById(R.id.lv_goods);
		// This shop shows 3 goods.
		assertEquals(3, goods.getAdapter().getCount());
		assertEquals(5, ((ListView) d.findViewById(R.id.lv_about_store)).getAdapter().getCount());

		final int zan = Integer.parseInt(text(d, R.id.tv_zan_number));
		d.findViewById(R.id.ll_zan).performClick();
		waitFor(() -> "点赞成功".equals(lastToast()));
		assertEquals("" + (zan + 1), text(d, R.id.tv_zan_number));
		// The second praise is refused with a toast, and the count stays at its first increment.
		d.findViewById(R.id.ll_zan).performClick();
		waitFor(() -> "您已经赞过该商家了".equals(lastToast()));
		assertEquals("" + (zan + 1), text(d, R.id.tv_zan_number));

		d.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> "收藏成功".equals(lastToast()));
		final ListView collected = (ListView) start(MyCollectActivity.class).findViewById(R.id.lv_mycollect);
		waitFor(() -> collected.getAdapter() != null && collected.getAdapter().getCount() == 1);
		// The collected shop must appear in a newly started MyCollectActivity with shop_id "1".
		assertEquals("1", ((HomeListObj) collected.getAdapter().getItem(0)).getShop_id());

		d.findViewById(R.id.ll_error_message).performClick();
		// The phone-error option in the report dialog produces a toast naming the shop and the
		// error type.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_tell_error).performClick();
		waitFor(() -> String.valueOf(lastToast()).contains("甜蜜时光蛋糕坊") && String.valueOf(lastToast()).contains("电话错误"));

		d.findViewById(R.id.iv_call).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:0571-80001111", call.getAction() + " " + call.getDataString());

		d.findViewById(R.id.ll_look_map).performClick();
		Intent m = shadowOf(d).getNextStartedActivity();
		assertEquals(StoreDetailsLocationActivtiy.class.getName(), m.getComponent().getClassName());
		HashMap<String, Object> map = data(m);
		// The map extras are joined into one string so that a single assertion checks every field
		// sent to the map screen.
		assertEquals("120.140907 30.253051 甜蜜时光蛋糕坊 1 3 6", map.get("longitude") + " " + map.get("latitude") + " "
				+ map.get("storename") + " " + map.get("shop_id") + " " + map.get("shop_type") + " " + map.get("rebate_rate"));

		tap(goods, 1);
		// Tapping goods row 1 starts a screen whose data carries shop_id "2".
		assertEquals("2", data(shadowOf(d).getNextStartedActivity()).get("shop_id"));
	}

	/** Opens a row with no network, so no details arrive, and taps map, call, photos and a share. */
	private void tapDetailButtonsOffline(ListView list, int row, Class<? extends android.app.Activity> cls) {
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved and removed, then restored at the end of this method.
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		android.app.Activity d = startRow(list, row, cls);
		// With no network, opening the screen only shows a toast and leaves the details empty.
		assertEquals("无网络链接", lastToast());
		// Earlier starts are cleared, so only an activity started by these taps could be found
		// afterwards.
		shadowOf(d).clearNextStartedActivities();
		for (int id : new int[] { R.id.ll_look_map, R.id.iv_call, R.id.ll_look_img, R.id.iv_brush }) {
			d.findViewById(id).performClick();
		}
		// The share button has opened a popup, and its WeChat entry is tapped as well.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_WeChat).performClick();
		// None of the taps may start an activity while the details are missing.
		assertEquals(null, shadowOf(d).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(net);
	}

	@Test
	public void detailButtonsWithoutDetailsDoNothing() throws Exception {
		signIn("13800000001", "123456");
		ListView list = storeTab();
		// Category root 4, child 0, gives two shops; row 1 is a show shop and is checked offline
		// on StoreShowDetailsActivity.
		pick(R.id.total_category, R.id.rootcategory, 4, 0);
		waitNames(list, "洁净洗衣", "光影摄影工作室");
		tapDetailButtonsOffline(list, 1, StoreShowDetailsActivity.class);
		// Category root 5, child 0, gives three shops; row 0 is checked offline on
		// StoreDetailsActivity.
		pick(R.id.total_category, R.id.rootcategory, 5, 0);
		waitNames(list, "便民超市", "潮流服饰", "丝绸服饰馆");
		tapDetailButtonsOffline(list, 0, StoreDetailsActivity.class);
	}

	@Test
	public void photosInTheBannerPager() throws Exception {
		signIn("13800000001", "123456");
		StoreDetailsActivity d = openRow(storeTab(), 1, StoreDetailsActivity.class, "麦香烘焙");
		d.findViewById(R.id.ll_look_img).performClick();
		BannerActivity b = next(d, BannerActivity.class);
		BannerPager pager = (BannerPager) b.findViewById(R.id.banner);
		// This shop has 3 photos.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1/3", text(b, R.id.tv_page));
		pager.setCurrentItem(2);
		// The page label is the item index plus one over the total, so item 2 shows 3/3.
		assertEquals("3/3", text(b, R.id.tv_page));
	}

	@Test
	public void showShopDetails() throws Exception {
		signIn("13800000001", "123456");
		ListView list = storeTab();
		pick(R.id.total_category, R.id.rootcategory, 4, 0);
		waitNames(list, "洁净洗衣", "光影摄影工作室");
		StoreShowDetailsActivity s = openRow(list, 1, StoreShowDetailsActivity.class, "光影摄影工作室");
		assertTrue(text(s, R.id.tv_shop_description).length() > 0);
		// A show shop shows this fixed text where a rebate would be, and tv_content is invisible
		// rather than gone.
		assertEquals("暂不支持提单", text(s, R.id.tv_store_rebate));
		assertEquals(View.INVISIBLE, s.findViewById(R.id.tv_content).getVisibility());

		s.findViewById(R.id.ll_error_message).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_repetition).performClick();
		waitFor(() -> String.valueOf(lastToast()).contains("商家重复"));
		s.findViewById(R.id.ll_look_map).performClick();
		HashMap<String, Object> map = data(shadowOf(s).getNextStartedActivity());
		assertEquals("17", map.get("shop_id"));
		assertEquals("5", map.get("shop_type"));
		// The map intent from a show shop carries shop_id 17 and shop_type 5 but no rebate_rate
		// key.
		assertFalse(map.containsKey("rebate_rate"));

		// a sign shop's related show-shop opens the show-shop screen
		pick(R.id.total_category, R.id.rootcategory, 5, 0);
		waitNames(list, "便民超市", "潮流服饰", "丝绸服饰馆");
		StoreDetailsActivity d = openRow(list, 0, StoreDetailsActivity.class, "便民超市");
		// Related row 1 of this sign shop must open StoreShowDetailsActivity.
		tap((ListView) d.findViewById(R.id.lv_about_store), 1);
		StoreShowDetailsActivity related = next(d, StoreShowDetailsActivity.class);
		waitFor(() -> "丝绸服饰馆".equals(text(related, R.id.tv_store_package_name)));
	}

	@Test
	public void onlyTypeThreeShowsGoodsAlsoAfterReloadInPlace() throws Exception {
		signIn("13800000001", "123456");
		final StoreDetailsActivity d = openRow(storeTab(), 1, StoreDetailsActivity.class, "麦香烘焙");
		// 麦香烘焙 hides the goods list and shows the sign-shop section.
		assertEquals(View.GONE, d.findViewById(R.id.lv_goods).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_sign_shop).getVisibility());
		ListView related = (ListView) d.findViewById(R.id.lv_about_store);
		assertEquals("1", ((HomeListObj) related.getAdapter().getItem(0)).getShop_id());
		// Tapping a related shop reloads the same activity in place, with no new screen started;
		// the goods list becomes visible for 甜蜜时光蛋糕坊.
		tap(related, 0);
		waitFor(() -> "甜蜜时光蛋糕坊".equals(text(d, R.id.tv_store_package_name)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.lv_goods).getVisibility());
		tap(related, 0);
		// Tapping the related row again reloads 麦香烘焙, whose usage rule must be on screen.
		waitFor(() -> "麦香烘焙".equals(text(d, R.id.tv_store_package_name)));
		assertTrue(d.findViewById(R.id.tv_usage_rule).isShown());
	}

	@Test
	public void distanceTextAndNearestFirst() throws Exception {
		signIn("13800000001", "123456");
		// The position is set after the @Before reset and before the tab loads, so distances are
		// worked out from here.
		EmptyApplication.longitude = 120.130030;
		EmptyApplication.latitude = 30.249846;
		ListView list = storeTab();
		// Sort option 1 must put 时代电影院 first, at 0m.
		pick(R.id.rl_order, R.id.orderlistview, 1);
		waitFor(() -> names(list).indexOf("时代电影院") == 0);
		assertEquals("0m", text(list.getAdapter().getView(0, null, list), R.id.tv_distence));
		ListStoreObj second = (ListStoreObj) list.getAdapter().getItem(1);
		// The distance in metres is divided by 1000 and followed by "km"; for example "1500"
		// becomes 1.5km.
		assertEquals(Double.parseDouble(second.getDistance()) / 1000 + "km", text(list.getAdapter().getView(1, null, list), R.id.tv_distence));
		StoreDetailsActivity d = openRow(list, 1, StoreDetailsActivity.class, second.getCompany());
		assertEquals(Double.parseDouble(second.getDistance()) / 1000 + "km", text(d, R.id.tv_distence));

		// a shop without a position and no distance shows "location off"
		ListStoreObj o = new ListStoreObj();
		o.setShop_type("1");
		o.setShop_latitude("");
		o.setDistance("");
		View row = new StoreListAdapter(home, new ArrayList<ListStoreObj>(Arrays.asList(o))).getView(0, null, list);
		assertEquals("未开启定位", text(row, R.id.tv_no_distence));
		assertEquals(View.GONE, row.findViewById(R.id.ll_distence).getVisibility());
		// That row shows the location-off text and hides both the distance block and the top-left
		// badge.
		assertEquals(View.GONE, row.findViewById(R.id.iv_left_top).getVisibility());
	}
}
