/*
 * Exercises the home screen with a signed-in member: tab switching and double-back exit, paging of
 * the home shop list, the city picker with pinyin sorting and search, category tiles, and shop
 * search. home() resets the static city, category and fix state, starts HomeActivity and waits for
 * the first page of rows. shown() finds the visible fragment of a class among the support fragment
 * manager's fragments. Pull-to-refresh is driven by scrolling the ScrollView to an edge and then
 * dragging the inner listview. A picked city is handed back to home by hand with receiveResult.
 */
package com.zenmelia.lanyangdianzi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zenmelia.choicecity.CityListActivity;
import com.zenmelia.choicecity.MyLetterListView;
import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.CityList;
import com.zenmelia.lanyangdianzi.obj.HomeListObj;
import com.zenmelia.lanyangdianzi.obj.ListStoreObj;
import com.zenmelia.lanyangdianzi.ui.homefragment.HomeFragment;
import com.zenmelia.lanyangdianzi.ui.morefragment.MoreFragment;
import com.zenmelia.lanyangdianzi.ui.myfragment.MyFragment;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreFragment;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreShowDetailsActivity;

import org.junit.Test;

import java.util.HashMap;

public class HomeJobsTest extends AppRun {

	/** Signs 13800000001 (杭州, 25 shops) in with no city picked and opens the Home tab loaded. */
	private static HomeActivity home() throws Exception {
		signIn("13800000001", "123456");
		// The city, category and fix are static and survive between tests, so they are cleared
		// before the activity starts. With no city picked, the member's own city is shown.
		EmptyApplication.selctcityname = "";
		EmptyApplication.allcityid = "";
		EmptyApplication.overall_catid = "";
		LocationClient.setLocation(null);
		final HomeActivity home = start(HomeActivity.class);
		waitFor(() -> rows(home).getCount() > 0);
		return home;
	}

	/** The shown (not hidden) fragment of that class in fl_content, the latest added. */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T shown(HomeActivity home, Class<T> cls) {
		// Keeps the last match, so the instance added last wins over older ones. Returns null when
		// every match is hidden.
		T found = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && !f.isHidden()) {
				found = (T) f;
			}
		}
		return found;
	}

	private static View homeView(HomeActivity home) {
		return shown(home, HomeFragment.class).getView();
	}

	private static ListView rows(HomeActivity home) {
		return (ListView) homeView(home).findViewById(R.id.homelist);
	}

	private static void click(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		// Idling the main looper runs the fragment transaction the tap posted, so shown() sees the
		// new tab at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the Store tab's list and returns it (the tab opened by a category or search). */
	private static ListView storeRows(HomeActivity home) throws Exception {
		// The Store tab can appear before its list loads, so both the fragment and a non-empty
		// storelist are awaited.
		waitFor(() -> shown(home, StoreFragment.class) != null
				&& ((ListView) shown(home, StoreFragment.class).getView().findViewById(R.id.storelist)).getCount() > 0);
		return (ListView) shown(home, StoreFragment.class).getView().findViewById(R.id.storelist);
	}

	private static String storeCategory(HomeActivity home) {
		return text(shown(home, StoreFragment.class).getView(), R.id.text_category);
	}


	private static void drag(View v, int... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			// The first point is DOWN, the last is UP and the rest are MOVE, so at least two
			// points are needed for a full gesture.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share downTime t and are 20 ms apart at x 100, so the view reads them as
			// one gesture.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	// ---- 1. tabs

	@Test
	public void tabsShowTheirFragmentsAndBackTwiceClosesEveryScreen() throws Exception {
		HomeActivity home = home();
		click(home, R.id.ll_merchant);
		assertTrue(shown(home, StoreFragment.class) != null && shown(home, HomeFragment.class) == null);
		assertTrue(home.findViewById(R.id.ll_merchant).isSelected());
		click(home, R.id.ll_user);
		assertTrue(shown(home, MyFragment.class) != null && shown(home, StoreFragment.class) == null);
		click(home, R.id.ll_merchant);
		click(home, R.id.ll_user); // each a second time: still one fragment of each
		// Only two Store or My fragments exist, which shows that picking a tab again reuses its
		// fragment instead of adding one.
		assertEquals(2, home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof StoreFragment || f instanceof MyFragment).count());
		click(home, R.id.ll_more);
		assertTrue(shown(home, MoreFragment.class) != null && shown(home, MyFragment.class) == null);
		click(home, R.id.ll_home);
		assertTrue(shown(home, HomeFragment.class) != null && shown(home, MoreFragment.class) == null);
		assertTrue(home.findViewById(R.id.ll_home).isSelected());

		homeView(home).findViewById(R.id.ll_search).performClick();
		SearchActivity search = next(home, SearchActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the warning toast. The second, with SearchActivity still open,
		// finishes both screens.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(home.isFinishing() || search.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing() && search.isFinishing());
	}

	@Test
	public void leavingRightAfterOpeningSkipsThePasswordCheck() throws Exception {
		signIn("13800000001", "123456");
		destroy(start(HomeActivity.class));
		// the check posted 200 ms after opening runs with the screen gone
		runFor(300);
		// The test makes no assertion: it fails only if the delayed check throws while the screen
		// is gone.
		settle();
	}

	// ---- 2. home shop list

	@Test
	public void homeListShowsTheMembersCityAndRowsOpenTheirDetails() throws Exception {
		HomeActivity home = home();
		assertEquals("杭州", text(homeView(home), R.id.tv_cityname));
		ListView list = rows(home);
		// Page one holds 10 rows. Row 0 is shop 1, opened in StoreDetailsActivity with its id in
		// the data map.
		assertEquals(10, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("甜蜜时光蛋糕坊", text(row, R.id.tv_shop_title));
		assertTrue(text(row, R.id.tv_rebate).matches("返成交额的[0-9.]+%"));
		assertFalse(text(row, R.id.tv_describe).isEmpty());

		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(StoreDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", ((HashMap<?, ?>) open.getSerializableExtra("data")).get("shop_id"));

		pullUp(home);
		waitFor(() -> rows(home).getCount() == 20);
		// 洁净洗衣 (type 4) is the 16th shop of 杭州
		HomeListObj show = (HomeListObj) rows(home).getItemAtPosition(15);
		// A type 4 row shows the no-lading text and opens StoreShowDetailsActivity instead.
		assertEquals("4", show.getShop_type());
		assertEquals("暂不支持提单", text(rows(home).getAdapter().getView(15, null, list), R.id.tv_rebate));
		rows(home).performItemClick(null, 15, 15);
		open = shadowOf(home).getNextStartedActivity();
		assertEquals(StoreShowDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(show.getShop_id(), ((HashMap<?, ?>) open.getSerializableExtra("data")).get("shop_id"));
	}

	private static void pullUp(HomeActivity home) {
		ScrollView sv = (ScrollView) homeView(home).findViewById(R.id.scrollView);
		runFor(50);
		// Scrolling the outer ScrollView to its bottom first makes the upward drag count as a
		// pull-up and not as a scroll.
		sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight());
		drag(homeView(home).findViewById(R.id.listview), 400, 300, 100, 100);
	}

	private static void pullDown(HomeActivity home) {
		ScrollView sv = (ScrollView) homeView(home).findViewById(R.id.scrollView);
		runFor(50);
		// Scrolled to the top, the downward drag counts as a pull-down.
		sv.scrollTo(0, 0);
		drag(homeView(home).findViewById(R.id.listview), 100, 200, 400, 400);
	}

	@Test
	public void pullUpAppendsTheNextPageUntilEmptyAndPullDownReloadsPageOne() throws Exception {
		HomeActivity home = home();
		pullUp(home);
		waitFor(() -> rows(home).getCount() == 20);
		pullUp(home);
		// 25 rows: 10 plus 10 plus the 5 left on page three.
		waitFor(() -> rows(home).getCount() == 25);
		assertEquals("湖滨小馆", ((HomeListObj) rows(home).getItemAtPosition(22)).getCompany());
		// page 4 is empty: the rows stay
		pullUp(home);
		settle();
		// The empty fourth page neither clears nor repeats rows.
		assertEquals(25, rows(home).getCount());
		pullDown(home);
		// Pull-down reloads page one only, and the next pull-up fetches page two again, as row 5
		// shows.
		waitFor(() -> rows(home).getCount() == 10);
		assertEquals("甜蜜时光蛋糕坊", ((HomeListObj) rows(home).getItemAtPosition(0)).getCompany());
		pullUp(home);
		waitFor(() -> rows(home).getCount() == 20);
		assertEquals("小笼包子铺", ((HomeListObj) rows(home).getItemAtPosition(5)).getCompany());
	}

	// ---- 3. city

	private static CityListActivity openCities(HomeActivity home) {
		homeView(home).findViewById(R.id.tv_cityname).performClick();
		return next(home, CityListActivity.class);
	}

	private static ListView cityRows(CityListActivity c) {
		return (ListView) c.findViewById(R.id.list_view);
	}

	private static String cityAt(ListView l, int position) {
		return ((CityList) l.getItemAtPosition(position)).getCity_name();
	}

	@Test
	public void pickedCityReloadsTheHomeListForThatCity() throws Exception {
		HomeActivity home = home();
		// Set before the city list opens so that its lng_city shows the city of this fix.
		LocationClient.setLocation(new BDLocation(30.27, 120.15, 30, "杭州市"));
		homeView(home).findViewById(R.id.tv_cityname).performClick();
		// peek reads the request without consuming it, so next() can still check the started
		// screen and receiveResult can reuse the intent.
		Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
		CityListActivity cities = next(home, CityListActivity.class);
		ListView list = cityRows(cities);
		waitFor(() -> list.getCount() > 1);
		assertEquals("杭州市", text(cities, R.id.lng_city));
		GridView hot = (GridView) cities.findViewById(R.id.gv_list);
		assertEquals(6, hot.getCount());
		assertEquals(1, list.getHeaderViewsCount());
		// 16 rows: one header plus 15 cities, with 6 more in the hot grid.
		assertEquals(16, list.getCount());

		list.performItemClick(null, 1, 1);
		assertTrue(cities.isFinishing());
		// The result is delivered by hand. Home then shows 北京, stores allcityid 1 and reloads 5
		// rows.
		shadowOf(home).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		waitFor(() -> "北京".equals(text(homeView(home), R.id.tv_cityname)) && rows(home).getCount() == 5);
		assertEquals("1", EmptyApplication.allcityid);
		assertEquals("京味涮肉", ((HomeListObj) rows(home).getItemAtPosition(0)).getCompany());
		// This test's static state is reset so later tests start with no picked city.
		LocationClient.setLocation(null);
		EmptyApplication.selctcityname = "";
		EmptyApplication.allcityid = "";
	}

	@Test
	public void citiesAreSortedByPinyinAndTheLetterBarJumpsToTheLetter() throws Exception {
		CityListActivity cities = openCities(home());
		ListView list = cityRows(cities);
		waitFor(() -> list.getCount() > 1);
		// every row's initial is >= the one before; the heading shows on the first row of a letter
		String initials = "";
		// Starts at 1 to skip the header row.
		for (int i = 1; i < list.getCount(); i++) {
			String initial = ((CityList) list.getItemAtPosition(i)).getCity_pinyin().substring(0, 1).toUpperCase();
			View alpha = list.getAdapter().getView(i, null, list).findViewById(R.id.alpha);
			// The alpha heading shows exactly when the initial differs from the previous row's.
			// For example the first C after B shows it, the second C does not.
			assertEquals(!initials.endsWith(initial), alpha.getVisibility() == View.VISIBLE);
			initials += initial;
		}
		char[] sorted = initials.toCharArray();
		java.util.Arrays.sort(sorted);
		assertEquals(new String(sorted), initials);
		assertEquals("BCCGHNQSSSTWXX", initials.substring(0, 14));
		MyLetterListView bar = (MyLetterListView) cities.findViewById(R.id.MyLetterListView01);
		runFor(50);
		// The bar holds 27 entries, # then A to Z, so the middle of H lies at 8.5/27 of its
		// height. A DOWN and an UP at the same y tap it.
		int y = (int) (bar.getHeight() * 8.5f / 27); // "H" is the 9th of # A..Z
		drag(bar, y, y);
		runFor(50);
		assertEquals("杭州", cityAt(list, list.getFirstVisiblePosition()));
	}

	@Test
	public void citySearchMatchesPinyinOrNameAndClearingRestoresTheSortedList() throws Exception {
		CityListActivity cities = openCities(home());
		ListView list = cityRows(cities);
		waitFor(() -> list.getCount() > 1);
		cities.findViewById(R.id.rl_search_two).performClick();
		EditText box = (EditText) cities.findViewById(R.id.sh);
		box.setText("zz");
		// A keyword with no match shows tv_no_search_city and a toast, and hides the list.
		waitFor(() -> cities.findViewById(R.id.tv_no_search_city).getVisibility() == View.VISIBLE);
		assertEquals("没有匹配到数据", lastToast());
		assertEquals(View.GONE, cities.findViewById(R.id.ll_city_list).getVisibility());
		// a corrected keyword shows its matches again
		box.setText("hangz");
		// Two rows: the header plus the single match.
		waitFor(() -> list.getCount() == 2);
		assertEquals("杭州", cityAt(list, 1));
		assertEquals(View.VISIBLE, cities.findViewById(R.id.ll_city_list).getVisibility());
		assertEquals(View.VISIBLE, cities.findViewById(R.id.MyLetterListView01).getVisibility());
		assertEquals(View.GONE, cities.findViewById(R.id.tv_no_search_city).getVisibility());
		// clearing brings back every city, sorted by (the server's) pinyin
		cities.findViewById(R.id.iv_clear).performClick();
		waitFor(() -> list.getCount() == 16);
		String names = "";
		for (int i = 1; i < list.getCount(); i++) {
			names += cityAt(list, i);
		}
		assertEquals("北京成都重庆长沙广州杭州南京青岛上海深圳苏州天津武汉西安厦门", names);
		assertEquals(View.VISIBLE, cities.findViewById(R.id.MyLetterListView01).getVisibility());

		cities.findViewById(R.id.rl_search_two).performClick();
		box.setText("州");
		// A character matches city names: 4 rows are the header plus three cities. Row 2 is 杭州,
		// returned in Dcityname.
		waitFor(() -> list.getCount() == 4);
		assertEquals("广州", cityAt(list, 1));
		list.performItemClick(null, 2, 2);
		assertTrue(cities.isFinishing());
		assertEquals("杭州", ((CityList) shadowOf(cities).getResultIntent().getSerializableExtra("Dcityname")).getCity_name());
	}

	@Test
	public void searchingOfflineCrashesNothing() throws Exception {
		HomeActivity home = home();
		// A null active network makes the app treat the device as offline.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// an exception on the search's background thread would end the app
		final Throwable[] crash = {null};
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on any thread are recorded here instead of ending the run, and the old
		// handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			CityListActivity cities = openCities(home);
			assertEquals("无网络链接", lastToast());
			((EditText) cities.findViewById(R.id.sh)).setText("hz");
			settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(crash[0]);
	}

	// ---- 4. categories

	@Test
	public void homeTileOpensTheStoreTabOnItsCategory() throws Exception {
		HomeActivity home = home();
		// The cake tile switches to the Store tab, selects ll_merchant and filters to catid
		// 100201.
		click(home, R.id.ll_cake);
		ListView stores = storeRows(home);
		assertEquals("蛋糕", storeCategory(home));
		assertTrue(home.findViewById(R.id.ll_merchant).isSelected());
		for (int i = 0; i < stores.getCount(); i++) {
			assertEquals("100201", ((ListStoreObj) stores.getItemAtPosition(i)).getCatid());
		}
	}

	@Test
	public void allCategoriesScreenOpensTheStoreTabOnASubCategoryOrOnAll() throws Exception {
		HomeActivity home = home();
		click(home, R.id.ll_mores);
		HomeMoreActivity more = next(home, HomeMoreActivity.class);
		ListView list = (ListView) more.findViewById(R.id.lv_list);
		// Seven group rows. Row 1 is the food group, and its second grid item is hotpot with catid
		// 100202.
		waitFor(() -> list.getCount() == 7);
		View food = list.getAdapter().getView(1, null, list);
		assertEquals("餐饮美食", text(food, R.id.tv_classify_name));
		GridView grid = (GridView) food.findViewById(R.id.grideview);
		assertEquals(4, grid.getCount());
		View hotpot = grid.getAdapter().getView(1, null, grid);
		assertEquals("火锅", text(hotpot, R.id.tv_classify_item));
		hotpot.findViewById(R.id.tv_classify_item).performClick();
		assertTrue(more.isFinishing());
		ListView stores = storeRows(home);
		assertEquals("火锅", storeCategory(home));
		for (int i = 0; i < stores.getCount(); i++) {
			assertEquals("100202", ((ListStoreObj) stores.getItemAtPosition(i)).getCatid());
		}

		click(home, R.id.ll_home);
		click(home, R.id.ll_mores);
		HomeMoreActivity again = next(home, HomeMoreActivity.class);
		// ll_head picks all categories: the Store tab shows 全部 and more than four shops.
		again.findViewById(R.id.ll_head).performClick();
		assertTrue(again.isFinishing());
		waitFor(() -> "全部".equals(storeCategory(home)) && storeRows(home).getCount() > 4);
	}

	// ---- 5. search

	@Test
	public void searchOpensTheStoreTabOnItsResultsOrSaysThereAreNone() throws Exception {
		HomeActivity home = home();
		click(home, R.id.ll_search);
		SearchActivity search = next(home, SearchActivity.class);
		search.findViewById(R.id.iv_finish).performClick();
		// An empty keyword is refused locally.
		assertEquals("商家信息不能为空", lastToast());

		EditText box = (EditText) search.findViewById(R.id.et_content);
		box.setText("涮肉"); // only a Beijing shop has it
		search.findViewById(R.id.iv_finish).performClick();
		// With no result in the member's city, the search screen stays open and shows tv_content.
		waitFor(() -> search.findViewById(R.id.tv_content).getVisibility() == View.VISIBLE);
		assertFalse(search.isFinishing());

		box.setText("火锅");
		search.findViewById(R.id.iv_finish).performClick();
		waitFor(() -> search.isFinishing());
		ListView stores = storeRows(home);
		assertEquals("全部", storeCategory(home));
		for (int i = 0; i < stores.getCount(); i++) {
			ListStoreObj s = (ListStoreObj) stores.getItemAtPosition(i);
			// Every result must hold the keyword in its company name or its description.
			assertTrue(s.getCompany().contains("火锅") || s.getShop_des().contains("火锅"));
		}
	}
}
