/*
 * Drives the app's map screens through the same taps a user makes: the Store tab's shop map
 * (RoutePlanActivtiy), the location screens opened from shop, show-shop and package details, and
 * the single-shop LocationActivity. Tests set a device fix through LocationClient.setLocation and
 * open a screen. They then read markers, map status, location data and the bottom panel off the
 * BaiduMap behind R.id.map. Markers are tied to shops through the ListStoreObj kept under "info"
 * in each marker's extra info. The fix is static and shared by every test, so noFix clears it
 * after each one, and leaveAfterLocating puts LAT3/LNG3 back before it returns.
 */
package com.zenmelia.lanyangdianzi.baidulocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zenmelia.choicecity.PoiSearchActivity;
import com.zenmelia.lanyangdianzi.AppRun;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.ListStoreObj;
import com.zenmelia.lanyangdianzi.ui.HomeActivity;
import com.zenmelia.lanyangdianzi.ui.homefragment.PackageDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreFragment;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreShowDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class MapJobsTest extends AppRun {

	/** 老码头火锅 (shop 3, type 3, rebate 10, Hangzhou). */
	private static final double LAT3 = 30.274446, LNG3 = 120.119640;

	/**
	 * Runs after every test so a fix set by one test cannot reach the next. The no-fix test still
	 * sets null itself, because it also clears the app's stored coordinates before any screen
	 * opens.
	 */
	@After
	public void noFix() {
		LocationClient.setLocation(null);
	}

	/** Sets the device fix and lets the app's own location client pick it up. */
	private static void fix(double lat, double lng) {
		LocationClient.setLocation(new BDLocation(lat, lng, 25f, "杭州市"));
		// The long runFor span gives the app's location client time to deliver the new fix.
		// leaveAfterLocating depends on this to show that a later fix no longer reaches a
		// destroyed screen.
		runFor(600000);
	}

	/**
	 * Returns the content of the newest popup window in the whole application. It must be read
	 * right after the tap that opens it, because a later popup would take its place.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.map)).getMap();
	}

	/**
	 * Linear scan comparing the shop id in each marker's "info" extra. A missing shop fails the
	 * test with that id instead of returning null.
	 */
	private static Marker marker(BaiduMap m, String shopId) {
		for (Marker k : m.getMarkers()) {
			if (((ListStoreObj) k.getExtraInfo().get("info")).getShop_id().equals(shopId)) {
				return k;
			}
		}
		throw new AssertionError("no marker for shop " + shopId);
	}

	/**
	 * A TreeSet orders the ids as strings, so the "[3, 4]" and "[8, 9]" checks rely on string
	 * order; for example "16" sorts before "3".
	 */
	private static Set<String> shopIds(BaiduMap m) {
		Set<String> ids = new TreeSet<String>();
		for (Marker k : m.getMarkers()) {
			ids.add(((ListStoreObj) k.getExtraInfo().get("info")).getShop_id());
		}
		return ids;
	}

	/**
	 * The 1e-9 degree tolerance only absorbs double rounding, so the point must carry exactly
	 * these coordinates.
	 */
	private static void at(LatLng p, double lat, double lng) {
		assertEquals(lat, p.latitude, 1e-9);
		assertEquals(lng, p.longitude, 1e-9);
	}

	/** Checks the screen the activity started and returns the started intent's value for key. */
	private static String opened(Activity from, Class<?> cls, String key) {
		// Consumes the next started intent, so each call checks a new navigation, and the screen
		// class is checked before the key is read.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		HashMap<?, ?> data = (HashMap<?, ?>) i.getSerializableExtra("data");
		// Detail screens may get their id inside a serialized HashMap under "data" or as a plain
		// string extra. When the map is present it wins, so a key missing from it yields null and
		// there is no fallback.
		return data != null ? (String) data.get(key) : i.getStringExtra(key);
	}

	private static HomeActivity home(String cityId) {
		signIn("13800000001", "123456");
		// allcityid is static and must be set before the activity starts. The tests pass "" to
		// mean no city picked, and then the member's own city is shown.
		EmptyApplication.allcityid = cityId;
		return start(HomeActivity.class);
	}

	/** The Store tab's map button. */
	private static RoutePlanActivtiy openPlan(String cityId) throws Exception {
		HomeActivity home = home(cityId);
		home.findViewById(R.id.ll_merchant).performClick();
		runFor(0);
		// store stays null if no StoreFragment was added, and the click below would then throw. If
		// several match, the last one in the manager's list is used.
		View store = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof StoreFragment) {
				store = f.getView();
			}
		}
		store.findViewById(R.id.iv_location).performClick();
		final RoutePlanActivtiy plan = next(home, RoutePlanActivtiy.class);
		// The map button on the Store tab starts RoutePlanActivtiy. Waiting for at least one
		// marker makes sure the shop list reached the map before any test reads it.
		waitFor(() -> !map(plan).getMarkers().isEmpty());
		return plan;
	}

	/** Opens a shop's or a package's details screen and taps its ll_look_map once loaded. */
	private static <T extends Activity> T lookMap(Class<T> cls, String id) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("shop_id", id);
		// Shop and package screens both read the id from "shop_id" in the serialized "data" map,
		// so a package id travels under that key too.
		final T a = start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("data", data));
		// The store name is only filled once the details have loaded, so the ll_look_map tap waits
		// for that.
		waitFor(() -> text(a, R.id.tv_store_name).length() > 0);
		a.findViewById(R.id.ll_look_map).performClick();
		return a;
	}

	@Test
	public void shopsNearMeShowTheTappedShopsPanel() throws Exception {
		// The fix sits exactly on shop 3, which is why that shop's distance shows as "0m" below.
		fix(LAT3, LNG3);
		RoutePlanActivtiy plan = openPlan(""); // no city picked: the member's own city (杭州, 5)
		BaiduMap m = map(plan);
		// Every marker belongs to city 5, the member's own city, even though no city was picked.
		for (Marker k : m.getMarkers()) {
			assertEquals("5", ((ListStoreObj) k.getExtraInfo().get("info")).getShop_city());
		}
		assertTrue(shopIds(m).containsAll(Arrays.asList("1", "3", "4", "16", "24")));
		Marker last = m.getMarkers().get(m.getMarkers().size() - 1);
		// Before the location button is tapped, the map is centred on the last marker added, not
		// on the fix.
		at(m.getMapStatus().target, last.getPosition().latitude, last.getPosition().longitude);

		// The location button puts the fix into the map's location data and moves the map to it at
		// zoom 19.
		plan.findViewById(R.id.location).performClick();
		runFor(0);
		assertEquals(LAT3, m.getLocationData().latitude, 1e-9);
		at(m.getMapStatus().target, LAT3, LNG3);
		assertEquals(19f, m.getMapStatus().zoom, 0f);

		// Tapping a marker swaps icons: the tapped one becomes ic_map_checked, and the one checked
		// before goes back to ic_map_normal.
		assertTrue(m.performMarkerClick(marker(m, "3")));
		assertEquals(View.VISIBLE, plan.findViewById(R.id.ll_info_message).getVisibility());
		assertEquals("老码头火锅", text(plan, R.id.tv_store_name));
		assertEquals("返成交额的10%", text(plan, R.id.tv_lading));
		assertEquals("0m", text(plan, R.id.tv_distence));
		assertEquals(R.drawable.ic_map_checked, marker(m, "3").getIcon().getResourceId());
		m.performMarkerClick(marker(m, "4"));
		// Shop 4 lies a few kilometres from the fix, so its distance uses the km form, such as
		// "2.87km".
		assertTrue(text(plan, R.id.tv_distence).matches("\\d\\.\\d+km"));
		assertEquals(View.VISIBLE, plan.findViewById(R.id.ll_shou_location).getVisibility());
		assertEquals(R.drawable.ic_map_normal, marker(m, "3").getIcon().getResourceId());
		assertEquals(R.drawable.ic_map_checked, marker(m, "4").getIcon().getResourceId());
		plan.findViewById(R.id.ll_info_message).performClick();
		// The panel opens the details of the shop tapped last, 4.
		assertEquals("4", opened(plan, StoreDetailsActivity.class, "shop_id"));

		// A tap on empty map hides the panel and leaves no info window.
		m.performMapClick(new LatLng(30.26, 120.15));
		assertEquals(View.GONE, plan.findViewById(R.id.ll_info_message).getVisibility());
		assertNull(m.getInfoWindow());
	}

	@Test
	public void categoryPickAllAndSearchNarrowTheShops() throws Exception {
		final RoutePlanActivtiy plan = openPlan("5");
		final BaiduMap m = map(plan);
		final int all = m.getMarkers().size();
		plan.findViewById(R.id.tv_map_classify).performClick();
		View pop = popup();
		((ListView) pop.findViewById(R.id.rootcategory)).performItemClick(null, 1, 1);
		// Root item 1 opens five children, and child 2 is the hotpot entry whose label and catid
		// are checked below.
		ListView child = (ListView) pop.findViewById(R.id.childcategory);
		assertEquals(5, child.getAdapter().getCount());
		child.performItemClick(null, 2, 2);
		waitFor(() -> shopIds(m).toString().equals("[3, 4]"));
		assertEquals("火锅", text(plan, R.id.tv_map_classify));
		// The chosen catid is also kept in the static overall_catid, which HomeJobsTest's home()
		// clears for that reason.
		assertEquals("100202", EmptyApplication.overall_catid);

		plan.findViewById(R.id.tv_map_classify).performClick();
		((ListView) popup().findViewById(R.id.rootcategory)).performItemClick(null, 0, 0);
		// Root item 0 drops the filter and brings back the full marker count recorded above.
		waitFor(() -> m.getMarkers().size() == all);

		plan.findViewById(R.id.iv_search).performClick();
		assertEquals(View.VISIBLE, plan.findViewById(R.id.map_search).getVisibility());
		((EditText) plan.findViewById(R.id.et_content)).setText("KTV");
		plan.findViewById(R.id.search).performClick();
		waitFor(() -> shopIds(m).toString().equals("[8, 9]"));
	}

	@Test
	public void aShopAndAPackageOnTheMap() throws Exception {
		fix(LAT3, LNG3);
		home("5");
		// Shop 4's location screen shows a single marker at the shop's own coordinates and centres
		// on it, not on the fix.
		StoreDetailsActivity d = lookMap(StoreDetailsActivity.class, "4");
		StoreDetailsLocationActivtiy s = next(d, StoreDetailsLocationActivtiy.class);
		BaiduMap m = map(s);
		assertEquals(1, m.getMarkers().size());
		at(m.getMarkers().get(0).getPosition(), 30.248191, 120.149692);
		at(m.getMapStatus().target, 30.248191, 120.149692);
		m.performMarkerClick(m.getMarkers().get(0));
		assertEquals("川味火锅城", text(s, R.id.tv_store_name));
		assertEquals("返成交额的12%", text(s, R.id.tv_lading));
		assertTrue(text(s, R.id.tv_distence).matches("\\d\\.\\d+km"));
		s.findViewById(R.id.ll_info_message).performClick();
		assertEquals("4", opened(s, StoreDetailsActivity.class, "shop_id"));

		// Package 5 belongs to shop 3, so the map centres on the fix, LAT3/LNG3, and the distance
		// shows "0m".
		PackageDetailsActivity p = lookMap(PackageDetailsActivity.class, "5");
		PackageLocationActivtiy pl = next(p, PackageLocationActivtiy.class);
		m = map(pl);
		assertEquals(1, m.getMarkers().size());
		at(m.getMapStatus().target, LAT3, LNG3);
		m.performMarkerClick(m.getMarkers().get(0));
		assertEquals("老码头火锅", text(pl, R.id.tv_store_name));
		assertEquals("0m", text(pl, R.id.tv_distence));
		pl.findViewById(R.id.ll_info_message).performClick();
		assertEquals("5", opened(pl, PackageDetailsActivity.class, "shop_id"));
	}

	/** Taps the screen's location button, leaves the screen, and checks a later fix no longer reaches its map. */
	private static void leaveAfterLocating(Activity a) {
		a.findViewById(R.id.location).performClick();
		runFor(0);
		// The map is captured before destroy so its location data can still be read afterwards.
		BaiduMap m = map(a);
		destroy(a);
		fix(30.25, 120.16);
		// A different fix after destroy must leave the LAT3 latitude recorded at the tap. The
		// final fix restores LAT3/LNG3, so the next screen in the calling test starts from the
		// same point.
		assertEquals(LAT3, m.getLocationData().latitude, 1e-9);
		fix(LAT3, LNG3);
	}

	@Test
	public void leftMapScreensStopLocating() throws Exception {
		fix(LAT3, LNG3);
		// Each screen is opened fresh while the shared LAT3 fix is in place, so leaveAfterLocating
		// can always compare against LAT3.
		leaveAfterLocating(openPlan("5"));
		leaveAfterLocating(next(lookMap(StoreDetailsActivity.class, "4"), StoreDetailsLocationActivtiy.class));
		leaveAfterLocating(next(lookMap(PackageDetailsActivity.class, "5"), PackageLocationActivtiy.class));
	}

	private static LocationActivity location(String type, String distance) {
		// Builds the extras LocationActivity reads. All values are strings, coordinates included,
		// and distance may be null when no distance is known.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("storename", "老码头火锅");
		data.put("distence", distance);
		data.put("shop_type", type);
		data.put("shop_id", "3");
		// Concatenating with "" turns the double into its decimal text, for example "30.274446".
		data.put("latitude", "" + LAT3);
		data.put("longitude", "" + LNG3);
		return start(LocationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("data", data));
	}

	/** Taps the shop's marker, then the popup it drops. */
	private static View tapMarker(LocationActivity a) {
		BaiduMap m = map(a);
		m.performMarkerClick(m.getMarkers().get(0));
		// The marker tap drops a popup. Its ll_shop_message then starts the details screen that
		// opened() checks next.
		View pop = popup();
		pop.findViewById(R.id.ll_shop_message).performClick();
		return pop;
	}

	@Test
	public void locationScreenShowsTheShopAndTheFix() {
		// This fix differs from the shop's position, so the map target after the tap shows the fix
		// was used.
		LocationClient.setLocation(new BDLocation(30.25, 120.16, 25f, "杭州市"));
		// Type "2" with distance "1500" must render as "1.5km" with the lading text, while "85"
		// below stays "85m".
		LocationActivity a = location("2", "1500");
		BaiduMap m = map(a);
		at(m.getMarkers().get(0).getPosition(), LAT3, LNG3);
		// Before any tap, an info window holding a Button with the shop name already sits over the
		// marker.
		assertEquals("老码头火锅", ((Button) m.getInfoWindow().getView()).getText().toString());
		a.findViewById(R.id.btn_location).performClick();
		runFor(0);
		at(m.getMapStatus().target, 30.25, 120.16);
		// This screen zooms to 12 on the fix, while the route plan map uses 19.
		assertEquals(12f, m.getMapStatus().zoom, 0f);
		View pop = tapMarker(a);
		assertEquals("老码头火锅", text(pop, R.id.tv_store_name));
		assertEquals("支持提单", text(pop, R.id.tv_lading));
		assertEquals("1.5km", text(pop, R.id.tv_distence));
		assertEquals("3", opened(a, StoreDetailsActivity.class, "shop_id"));
	}

	@Test
	public void panelFollowsTheShopType() throws Exception {
		RoutePlanActivtiy plan = openPlan("5");
		BaiduMap m = map(plan);
		// Shop 16 shows the no-lading text and opens StoreShowDetailsActivity. Shop 6 shows a 5%
		// rebate on the plan map.
		m.performMarkerClick(marker(m, "16"));
		assertEquals("暂不支持支持提单", text(plan, R.id.tv_lading));
		plan.findViewById(R.id.ll_info_message).performClick();
		assertEquals("16", opened(plan, StoreShowDetailsActivity.class, "shop_id"));
		m.performMarkerClick(marker(m, "6"));
		assertEquals("返成交额的5%", text(plan, R.id.tv_lading));

		StoreShowDetailsActivity show = lookMap(StoreShowDetailsActivity.class, "16");
		StoreDetailsLocationActivtiy s = next(show, StoreDetailsLocationActivtiy.class);
		map(s).performMarkerClick(map(s).getMarkers().get(0));
		assertEquals("暂不支持支持提单", text(s, R.id.tv_lading));
		s.findViewById(R.id.ll_info_message).performClick();
		assertEquals("16", opened(s, StoreShowDetailsActivity.class, "shop_id"));
		// Reached through StoreDetailsActivity, shop 6's own location panel shows the no-lading
		// text despite the rebate on the plan map.
		s = next(lookMap(StoreDetailsActivity.class, "6"), StoreDetailsLocationActivtiy.class);
		map(s).performMarkerClick(map(s).getMarkers().get(0));
		assertEquals("暂不支持支持提单", text(s, R.id.tv_lading));

		// Type "4" opens StoreShowDetailsActivity with distance 85 kept in metres. An empty type
		// opens PackageDetailsActivity instead.
		LocationActivity a = location("4", "85");
		assertEquals("85m", text(tapMarker(a), R.id.tv_distence));
		assertEquals("3", opened(a, StoreShowDetailsActivity.class, "shop_id"));
		a = location("", "85");
		tapMarker(a);
		assertEquals("3", opened(a, PackageDetailsActivity.class, "shop_id"));
	}

	@Test
	public void withoutAFixTheMapStaysAndNoDistanceShows() throws Exception {
		LocationClient.setLocation(null);
		EmptyApplication.latitude = 0;
		// Both the client fix and the app's stored coordinates are cleared, so no screen has a
		// position to fall back on.
		EmptyApplication.longitude = 0;
		RoutePlanActivtiy plan = openPlan("5");
		BaiduMap m = map(plan);
		LatLng before = m.getMapStatus().target;
		plan.findViewById(R.id.location).performClick();
		runFor(3000);
		assertNull(m.getLocationData());
		// assertSame checks that the map status still holds the very LatLng read before the tap,
		// so the camera never moved.
		assertSame(before, m.getMapStatus().target);
		m.performMarkerClick(marker(m, "3"));
		// Without a start point, the panel shows tv_no_start_location in place of a distance.
		assertEquals(View.VISIBLE, plan.findViewById(R.id.tv_no_start_location).getVisibility());

		LocationActivity a = location("2", null);
		a.findViewById(R.id.btn_location).performClick();
		runFor(0);
		assertNull(map(a).getLocationData());
		View pop = tapMarker(a);
		assertEquals(View.VISIBLE, pop.findViewById(R.id.tv_no_start_location).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.ll_shou_location).getVisibility());
	}

	@Test
	public void shopsWithoutCoordinatesGetNoMarker() throws Exception {
		RoutePlanActivtiy plan = openPlan("3");
		BaiduMap m = map(plan);
		Set<String> ids = shopIds(m);
		// In city 3, shop 34 has no coordinates and gets no marker, while shop 35 does.
		assertTrue(ids.contains("35") && !ids.contains("34"));
		at(m.getMapStatus().target, 23.11929, 113.33078);

		StoreDetailsLocationActivtiy s = next(lookMap(StoreDetailsActivity.class, "34"), StoreDetailsLocationActivtiy.class);
		assertTrue(map(s).getMarkers().isEmpty());
		// Shop 34's own location screen adds no marker and sets no map target at all.
		assertNull(map(s).getMapStatus().target);
	}

	@Test
	public void poiSearchBindsItsViews() {
		PoiSearchActivity a = start(PoiSearchActivity.class);
		// Only checks that the POI search screen starts and binds its map and input views.
		assertNotNull(((MapView) a.findViewById(R.id.bmapView)).getMap());
		assertNotNull(a.findViewById(R.id.actv_context));
	}
}
