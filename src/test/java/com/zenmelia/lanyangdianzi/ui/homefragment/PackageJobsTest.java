/*
 * Robolectric tests of the cash-back package list opened from the Home tab and of the package
 * details screen, run against the server. The row tapping, popup lists, pull-up paging and intent
 * extras go through helpers shared with StoreJobsTest. backMoney opens the list and waits for its
 * first page of 10 rows. ids and waitIds read the BackMoneyObj ids from the adapter, so category,
 * order, keyword and paging are checked by the exact rows the server returned.
 */
package com.zenmelia.lanyangdianzi.ui.homefragment;

import static com.zenmelia.lanyangdianzi.ui.storefragment.StoreJobsTest.data;
import static com.zenmelia.lanyangdianzi.ui.storefragment.StoreJobsTest.popupList;
import static com.zenmelia.lanyangdianzi.ui.storefragment.StoreJobsTest.pullUp;
import static com.zenmelia.lanyangdianzi.ui.storefragment.StoreJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.baidulocation.PackageLocationActivtiy;
import com.zenmelia.lanyangdianzi.obj.BackMoneyObj;
import com.zenmelia.lanyangdianzi.ui.HomeActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreDetailsActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Cash-back packages (BackMoneyActivity from the Home tab) and package details. */
public class PackageJobsTest extends AppRun {

	@Before
	public void reset() {
		// City, location client and coordinates are static and cleared for each test; only the
		// details test sets coordinates, since it checks a distance.
		EmptyApplication.allcityid = "";
		com.baidu.location.LocationClient.setLocation(null);
		EmptyApplication.latitude = 0;
		EmptyApplication.longitude = 0;
		signIn("13800000001", "123456");
	}

	/** Home tab's rl_Package_cashback, then the first page. */
	private static BackMoneyActivity backMoney() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		runFor(10);
		// The Home tab's fragment is found among the support fragments, and its cash-back entry is
		// clicked.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomeFragment) {
				f.getView().findViewById(R.id.rl_Package_cashback).performClick();
			}
		}
		BackMoneyActivity b = next(home, BackMoneyActivity.class);
		final ListView list = (ListView) b.findViewById(R.id.back_money_list);
		// The first page holds exactly 10 packages.
		waitFor(() -> list.getAdapter().getCount() == 10);
		return b;
	}

	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((BackMoneyObj) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	private static void waitIds(final ListView list, String ids) throws Exception {
		// Compares the comma-joined ids in order, e.g. "10,11,12,13"; a missing, extra or
		// reordered row fails.
		waitFor(() -> String.join(",", ids(list)).equals(ids));
	}

	private static PackageDetailsActivity openPackage(BackMoneyActivity b, int row, String name) throws Exception {
		tap((ListView) b.findViewById(R.id.back_money_list), row);
		final PackageDetailsActivity p = next(b, PackageDetailsActivity.class);
		waitFor(() -> name.equals(text(p, R.id.tv_package_name)));
		return p;
	}

	@Test
	public void cashBackPackagesByCategory() throws Exception {
		BackMoneyActivity b = backMoney();
		ListView list = (ListView) b.findViewById(R.id.back_money_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("双人超值套餐(双人餐)", text(row, R.id.tv_shop_title));
		assertEquals("再返利4%", text(row, R.id.tv_rebate));
		assertEquals("￥158", text(row, R.id.tv_price));
		assertEquals("￥228", text(row, R.id.tv_older_price));

		b.findViewById(R.id.total_category).performClick();
		ListView cats = popupList(R.id.rootcategory);
		// The category popup has four entries; tapping the one at index 2 filters the list to ids
		// 10 to 13.
		assertEquals(4, cats.getAdapter().getCount());
		tap(cats, 2);
		waitIds(list, "10,11,12,13");
		assertEquals("娱乐套餐", text(b, R.id.text_category));
		tap(list, 1);
		// Row 1 of the filtered list has id 11, and the started intent's extras carry it as
		// shop_id.
		assertEquals("11", data(shadowOf(b).getNextStartedActivity()).get("shop_id"));
	}

	@Test
	public void orderKeywordAndPagingAreSent() throws Exception {
		BackMoneyActivity b = backMoney();
		ListView list = (ListView) b.findViewById(R.id.back_money_list);
		pullUp(b.findViewById(R.id.listview), list);
		// The pull-up appends the second page, which takes the list from 10 to 15 rows.
		waitFor(() -> list.getAdapter().getCount() == 15);

		b.findViewById(R.id.rl_order).performClick();
		tap(popupList(R.id.orderlistview), 1);
		assertEquals("返点最高", text(b, R.id.tv_order_by));
		// After a new order the list is reloaded; only the leading ids are compared to prove the
		// order reached the server.
		waitFor(() -> String.join(",", ids(list)).startsWith("4,9,14,"));
		b.findViewById(R.id.rl_order).performClick();
		tap(popupList(R.id.orderlistview), 2);
		waitFor(() -> String.join(",", ids(list)).startsWith("2,5,8,"));
		((android.widget.EditText) b.findViewById(R.id.et_sesrch)).setText("KTV");
		b.findViewById(R.id.package_search).performClick();
		// The keyword search returns two packages, with id 11 first.
		waitIds(list, "11,10");
	}

	@Test
	public void packageDetailsReloadInPlaceAndOpenTheShop() throws Exception {
		// With these coordinates set before opening, the details show a distance of 3.136km.
		EmptyApplication.longitude = 120.119640;
		EmptyApplication.latitude = 30.274446;
		final PackageDetailsActivity p = openPackage(backMoney(), 1, "单人工作餐(单人餐)");
		assertEquals("￥38", text(p, R.id.tv_now_money));
		assertEquals("￥58", text(p, R.id.tv_older_money));
		assertEquals("再返利5%", text(p, R.id.tv_rebate));
		assertEquals("甜蜜时光蛋糕坊", text(p, R.id.tv_store_name));
		assertEquals("3.136km", text(p, R.id.tv_distence));
		assertEquals("2015-01-01 至 2016-12-31", text(p, R.id.tv_period_of_validity));
		// The purchasing-date row is hidden for this package; the package opened next from the
		// related list shows it.
		assertEquals(View.GONE, p.findViewById(R.id.ll_purchasing_date).getVisibility());
		assertEquals(2, ((ListView) p.findViewById(R.id.lv_listview)).getAdapter().getCount());

		ListView related = (ListView) p.findViewById(R.id.lv_about_shop);
		assertEquals(2, related.getAdapter().getCount());
		// the list is tall enough for both rows and the divider between them
		runFor(50);
		assertEquals(2, related.getChildCount());
		// The related list is sized to hold both rows fully, so neither is clipped.
		assertTrue(related.getChildAt(1).getBottom() <= related.getHeight());
		tap(related, 0);
		waitFor(() -> "双人超值套餐(双人餐)".equals(text(p, R.id.tv_package_name)));
		assertEquals(View.VISIBLE, p.findViewById(R.id.ll_purchasing_date).getVisibility());
		assertEquals("周一至周日 11:00-21:00", text(p, R.id.tv_purchasing_date));

		p.findViewById(R.id.iv_call).performClick();
		// The call button starts a tel: intent with the shop's number.
		assertEquals("tel:0571-80001111", shadowOf(p).getNextStartedActivity().getDataString());
		p.findViewById(R.id.ll_look_map).performClick();
		Intent m = shadowOf(p).getNextStartedActivity();
		assertEquals(PackageLocationActivtiy.class.getName(), m.getComponent().getClassName());
		HashMap<String, Object> map = data(m);
		// Extras carry the shop id and rebate rate, joined here as "1 4".
		assertEquals("1 4", map.get("shop_id") + " " + map.get("Rebate_rate"));
		// 4人欢聚套餐 has no images, and its picture is not on the server
		tap(related, 1);
		waitFor(() -> "4人欢聚套餐(3~5人餐)".equals(text(p, R.id.tv_package_name)));
		// A package without images leaves the image list empty.
		assertEquals(0, ((ListView) p.findViewById(R.id.lv_listview)).getCount());

		p.findViewById(R.id.tv_store_name).performClick();
		final StoreDetailsActivity d = next(p, StoreDetailsActivity.class);
		waitFor(() -> "甜蜜时光蛋糕坊".equals(text(d, R.id.tv_store_package_name)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.lv_goods).getVisibility());
	}
}
