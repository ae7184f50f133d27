/*
 * Robolectric tests that sign a member in, open each tile of the My tab on HomeActivity, and check
 * the first page of rows on the list screen each tile starts. The open helpers find a tile by its
 * label, click it, and require the new screen's title and exactly 10 rows. The row helper reads a
 * single row, and the pull helper sends touch gestures to the PullToRefreshView to drive paging.
 * myTab resets EmptyApplication's static city and location fields on every call, so each test
 * starts from the same home screen whatever ran before.
 */
package com.zenmelia.lanyangdianzi.ui.myfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.HomeListObj;
import com.zenmelia.lanyangdianzi.ui.HomeActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreShowDetailsActivity;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;

import org.junit.Test;

import java.util.HashMap;

/** The lists behind the My tab's tiles, for 13800000001 (more than a page of rows in each). */
public class MyListJobsTest extends AppRun {

	/**
	 * DIRECT accepts the user codes HH100003 to HH100014 and INDIRECT accepts HH100015 to
	 * HH100028. For example, HH100010 matches DIRECT through the 1[0-4] branch, and HH100020
	 * matches INDIRECT through 2[0-8].
	 */
	private static final String DIRECT = "HH1000(0[3-9]|1[0-4])", INDIRECT = "HH1000(1[5-9]|2[0-8])";

	@Test
	public void myConsumption() throws Exception {
		// The one-argument open signs in and opens the My tab again before tapping the tile.
		View r = row(open("我的消费", MyConsumeActivity.class), 0);
		assertTrue(text(r, R.id.tv_number).startsWith("D2015"));
		assertTrue(text(r, R.id.tv_consume_money).startsWith("￥"));
		// Only the length is checked, so a value such as 2015-06-01 passes and anything with a
		// time part fails.
		assertEquals(10, text(r, R.id.tv_add_time).length());
	}

	@Test
	public void directAndIndirectConsumption() throws Exception {
		HomeActivity home = myTab();
		// Row 9 is the last row of page 1, because open has already required exactly 10 rows.
		View r = row(open(home, "直接消费", DirectConsumeActivity.class), 9);
		assertTrue(text(r, R.id.tv_user_code).matches(DIRECT));
		assertTrue(text(r, R.id.tv_money).startsWith("-"));
		r = row(open(home, "间接消费", IndirectConsumeActivity.class), 9);
		assertTrue(text(r, R.id.tv_user_code).matches(INDIRECT));
		assertEquals(10, text(r, R.id.tv_add_time).length());
	}

	@Test
	public void merchantConsumptionAndContracts() throws Exception {
		HomeActivity home = myTab();
		View r = row(open(home, "商家消费", MerchantConsumeActivity.class), 0);
		assertTrue(text(r, R.id.tv_money).startsWith("￥"));
		assertEquals(10, text(r, R.id.tv_add_time).length());
		assertTrue(text(row(open(home, "我的签约", MySignActivity.class), 9), R.id.tv_storename).length() > 0);
	}

	@Test
	public void interestAndRebates() throws Exception {
		HomeActivity home = myTab();
		View r = row(open(home, "利息明细", InterestDetailsActivity.class), 0);
		assertTrue(text(r, R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(text(r, R.id.tv_money).startsWith("+"));
		r = row(open(home, "返利明细", RebateDetailActivity.class), 0);
		assertTrue(text(r, R.id.tv_number).matches(DIRECT + "|" + INDIRECT));
		assertTrue(text(r, R.id.tv_get_money).startsWith("+"));
		assertTrue(text(r, R.id.tv_store_title).length() > 0);
	}

	@Test
	public void directAndIndirectMembersWithTotals() throws Exception {
		HomeActivity home = myTab();
		Activity a = open(home, "直接会员", DirectMemberActivity.class);
		assertTrue(Integer.parseInt(text(a, R.id.tv_total_member_number)) >= 13);
		// The pattern requires a masked number: a 1 and two digits, four asterisks, then four
		// digits.
		assertTrue(text(row(a, 0), R.id.tv_code).matches("1\\d\\d\\*{4}\\d{4}"));
		a = open(home, "间接会员", IndirectMemberActivity.class);
		assertTrue(Integer.parseInt(text(a, R.id.tv_total_member_number)) >= 14);
		assertTrue(text(row(a, 0), R.id.tv_user_code).startsWith("HH"));
	}

	@Test
	public void rankingStartsWithTheMemberWithMostOrders() throws Exception {
		View r = row(open("会员排行", MemberOrderActivity.class), 0);
		assertEquals("1", text(r, R.id.tv_num));
		assertEquals("HH100001", text(r, R.id.tv_user_code));
		assertEquals("12", text(r, R.id.tv_count));
	}

	@Test
	public void collectionRowOpensTheShopDetails() throws Exception {
		MyCollectActivity a = open("我的收藏", MyCollectActivity.class);
		ListView lv = find(a.getWindow().getDecorView(), ListView.class);
		// The adapter's own item is compared against the row it renders, so the test holds
		// whatever shop the stub returns first.
		HomeListObj shop = (HomeListObj) lv.getAdapter().getItem(0);
		assertEquals(shop.getCompany(), text(row(a, 0), R.id.tv_shop_title));
		lv.performItemClick(row(a, 0), 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		// A shop_type of "4" or "5" must open StoreShowDetailsActivity, and any other type must
		// open StoreDetailsActivity.
		boolean show = shop.getShop_type().equals("4") || shop.getShop_type().equals("5");
		assertEquals((show ? StoreShowDetailsActivity.class : StoreDetailsActivity.class).getName(), i.getComponent().getClassName());
		// The "data" extra is a HashMap, and its shop_id must equal the tapped item's.
		assertEquals(shop.getShop_id(), ((HashMap<?, ?>) i.getSerializableExtra("data")).get("shop_id"));
	}

	/** Each list: pull-up appends the next page, an empty next page keeps the rows, pull-down reloads page 1. */
	@Test
	public void pagingAppendsKeepsRowsOnEmptyPageAndReloads() throws Exception {
		// Each pair holds a tile label and the screen class that tile must start; every list of
		// the My tab is covered.
		Object[][] lists = {{"我的消费", MyConsumeActivity.class}, {"直接消费", DirectConsumeActivity.class},
				{"间接消费", IndirectConsumeActivity.class}, {"商家消费", MerchantConsumeActivity.class},
				{"我的签约", MySignActivity.class}, {"利息明细", InterestDetailsActivity.class},
				{"返利明细", RebateDetailActivity.class}, {"直接会员", DirectMemberActivity.class},
				{"间接会员", IndirectMemberActivity.class}, {"会员排行", MemberOrderActivity.class},
				{"我的收藏", MyCollectActivity.class}};
		HomeActivity home = myTab();
		for (Object[] l : lists) {
			@SuppressWarnings("unchecked")
			Activity a = open(home, (String) l[0], (Class<? extends Activity>) l[1]);
			ListView lv = find(a.getWindow().getDecorView(), ListView.class);
			// The first item is compared by reference later, so an append that rebuilt the item
			// list with new objects would fail.
			Object first = lv.getAdapter().getItem(0);
			pull(a, false);
			int n = lv.getAdapter().getCount();
			// A count above 10 shows that page 2 arrived, and the unchanged first item shows the
			// rows were appended rather than replaced.
			assertTrue(l[0] + " appends", n > 10 && lv.getAdapter().getItem(0) == first);
			// pull up until a pull brings an empty page: the rows stay as they were
			for (int last = 0; last != n; ) {
				last = n;
				pull(a, false);
				n = lv.getAdapter().getCount();
			}
			pull(a, true);
			// A pull-down drops every loaded page and leaves exactly page 1.
			assertEquals(l[0] + " reloads page 1", 10, lv.getAdapter().getCount());
			pull(a, false);
			// After a reload, one pull-up gives min(total, 20). With 25 rows in all that is 20,
			// and with 15 in all it is 15.
			assertEquals(l[0] + " appends page 2 after reload", Math.min(n, 20), lv.getAdapter().getCount());
		}
	}

	/** Signs 13800000001 in and opens the My tab. */
	private static HomeActivity myTab() throws Exception {
		// The static fields are cleared so that a city or location chosen in an earlier test
		// cannot change what the home screen loads.
		signIn("13800000001", "123456");
		EmptyApplication.display = false;
		EmptyApplication.selctcityname = "";
		EmptyApplication.allcityid = "";
		LocationClient.setLocation(null);
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.ll_user).performClick();
		settle();
		return home;
	}

	/** Taps the My tab's tile with that name and waits for page 1 of its list. */
	private static <T extends Activity> T open(HomeActivity home, String tile, Class<T> cls) throws Exception {
		GridView grid = find(home.findViewById(R.id.fl_content), GridView.class);
		for (int i = 0; i < grid.getCount(); i++) {
			// Each grid cell is built fresh from the adapter to read its label, so no layout or
			// scrolling is needed; its index doubles as the item id.
			View v = grid.getAdapter().getView(i, null, grid);
			if (text(v, R.id.tv_type_name).equals(tile)) {
				grid.performItemClick(v, i, i);
				T a = next(home, cls);
				settle();
				assertEquals(tile, text(a, R.id.title));
				// 10 is the page size every list must start with.
				assertEquals(10, find(a.getWindow().getDecorView(), ListView.class).getAdapter().getCount());
				return a;
			}
		}
		// This is reached only when no grid cell carries the label.
		throw new AssertionError("no tile " + tile);
	}

	private static <T extends Activity> T open(String tile, Class<T> cls) throws Exception {
		return open(myTab(), tile, cls);
	}


	/** Pull-down with the list at its top, or pull-up after scrolling the list to its bottom. */
	private static void pull(Activity a, boolean down) throws Exception {
		PullToRefreshView p = find(a.getWindow().getDecorView(), PullToRefreshView.class);
		ListView lv = find(p, ListView.class);
		// The list is placed at the edge the gesture needs: the top for a pull-down, the last row
		// for a pull-up.
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		runFor(10);
		// A pull-down moves the finger from y 100 to 400 and a pull-up from 400 to 100; the last
		// MOVE and the UP share a position.
		int[] ys = down ? new int[] {100, 200, 400, 400} : new int[] {400, 300, 100, 100};
		int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			// All four events share downTime t, are 10 ms apart, and stay at x 100 with no meta
			// state.
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, acts[i], 100, ys[i], 0));
		}
		settle();
	}

	private static View row(Activity a, int i) {
		ListView lv = find(a.getWindow().getDecorView(), ListView.class);
		// A null convertView makes the adapter build a new view, so the row can be read whether or
		// not it is on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Depth-first pre-order search: the root itself if it matches, otherwise the first match among
	 * the children in order, or null.
	 */
	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), cls);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
