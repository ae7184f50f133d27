/*
 * Shows a single store on a Baidu map, together with the device's own position. onCreate sets up
 * the map at zoom 14 and configures a location client. It then calls getData, which reads a
 * HashMap from the intent extra "data", builds a ListStoreObj from it, drops a marker, and shows
 * the store name above it. Tapping the marker opens a full-screen popup with the name, lading
 * support and distance. The popup's shop row then opens a detail screen chosen by shop_type.
 * Location updates begin only after the location button is pressed. The listener then moves the
 * own-location dot and recentres the map on the first fix only.
 */
package com.zenmelia.lanyangdianzi.baidulocation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.ListStoreObj;
import com.zenmelia.lanyangdianzi.ui.homefragment.PackageDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreShowDetailsActivity;

import java.util.HashMap;

public class LocationActivity extends Activity implements View.OnClickListener {
	MapView mMapView = null;
	BaiduMap mBaidumap = null;
	private String storename;
	private Button btn_location;
	private double latitude;
	private double longitude;
	private PopupWindow popupWindow;
	private View view;
	BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	private InfoWindow mInfoWindow;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared by the first location fix, so the camera jumps to the device only once.
	 */
	boolean isFirstLoc = true;
	private LocationClient mLocClient;
	private Marker marker;
	private String lat;
	private String lon;
	private ListStoreObj storeListObj;
	private String distence;
	private LinearLayout ll_shop_message, ll_location;
	private String shop_type;
	private String shop_id;
	private int TAG;
	private BitmapDescriptor mIconMaker;
	/**
	 * Last distance in km computed for the popup.
	 */
	private double juli = 0;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_location_map);
		mMapView = (MapView) findViewById(R.id.map);
		mBaidumap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaidumap.setMapStatus(msu);
		btn_location = (Button) findViewById(R.id.btn_location);
		btn_location.setOnClickListener(this);
		view = LayoutInflater.from(this).inflate(R.layout.pop_map_store, null);
		ll_shop_message = (LinearLayout) view.findViewById(R.id.ll_shop_message);
		// ll_shop_message lives in the single inflated popup view, which every popup reuses.
		// ll_location belongs to the activity layout and serves as the popup's anchor.
		ll_location = (LinearLayout) findViewById(R.id.ll_locatiion);
		mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_normal);
		mBaidumap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// The client is configured here, but start() is only called from the location button in
		// onClick.
		mLocClient.requestLocation();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(100);
		mLocClient.setLocOption(option);
		getData();
	}

	@SuppressLint("ShowToast")
	public void getData() {
		// Expects a HashMap with the keys storename, distence, shop_type, shop_id, longitude and
		// latitude. latitude and longitude must parse as doubles, because both overlay methods
		// call parseDouble on them.
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		storename = map.get("storename");
		distence = map.get("distence");
		shop_type = map.get("shop_type");
		shop_id = map.get("shop_id");
		lon = map.get("longitude");
		lat = map.get("latitude");
		storeListObj = new ListStoreObj();
		storeListObj.setCompany(storename);
		storeListObj.setDistance(distence);
		storeListObj.setShop_type(shop_type);
		storeListObj.setShop_id(shop_id);
		storeListObj.setShop_latitude(lat);
		storeListObj.setShop_longitude(lon);
		// The marker is placed before the info window because addInfosOverlay begins by clearing
		// the map.
		addInfosOverlay(storeListObj);
		showPopupOverlay(storeListObj);
		mBaidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(Marker marker) {
				// The field is replaced with the store attached to the tapped marker. The row
				// click below reads this field when it fires.
				storeListObj = (ListStoreObj) marker.getExtraInfo().get("info");
				showPopUpInfor(ll_location, storeListObj);
				// A new click listener replaces the previous one on every marker tap.
				ll_shop_message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Types "4" and "5" open the show page, an empty type opens the package
						// page, and anything else opens the store page. Each receives the shop_id
						// in its extras.
						if (storeListObj.getShop_type().equals("4") || storeListObj.getShop_type().equals("5")) {
							Bundle b = new Bundle();
							b.putString("shop_id", storeListObj.getShop_id());
							intent.putExtras(b);
							intent.setClass(LocationActivity.this, StoreShowDetailsActivity.class);
							startActivity(intent);
						} else if (storeListObj.getShop_type().equals("")) {
							Bundle b = new Bundle();
							b.putString("shop_id", storeListObj.getShop_id());
							intent.putExtras(b);
							intent.setClass(LocationActivity.this, PackageDetailsActivity.class);
							startActivity(intent);
						} else {
							Bundle b = new Bundle();
							b.putString("shop_id", storeListObj.getShop_id());
							intent.putExtras(b);
							intent.setClass(LocationActivity.this, StoreDetailsActivity.class);
							startActivity(intent);
						}
					}
				});
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_location:
				mLocClient.start();
				break;
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes arriving with no location, or after the map field is gone, are ignored.
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
			mBaidumap.setMyLocationData(locData);
			// Only the first fix recentres, at zoom 12. Later fixes just move the own-location
			// dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				mBaidumap.getMinZoomLevel();
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(ll, 12);
				mBaidumap.animateMapStatus(msu);
			}
		}
	}

	/**
	 * Fills the shared popup view for the given store and shows it as a new full-screen
	 * PopupWindow anchored below v.
	 */
	private void showPopUpInfor(View v, ListStoreObj info) {
		TextView tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
		TextView tv_no_start_location = (TextView) view.findViewById(R.id.tv_no_start_location);
		LinearLayout ll_shou_location = (LinearLayout) view.findViewById(R.id.ll_shou_location);
		TextView tv_distence = (TextView) view.findViewById(R.id.tv_distence);
		TextView tv_lading = (TextView) view.findViewById(R.id.tv_lading);
		tv_store_name.setText(info.getCompany());
		if (info.getShop_type().equals("4") || info.getShop_type().equals("5")) {
			tv_lading.setText("暂不支持支持提单");
		} else {
			tv_lading.setText("支持提单");
		}
		// The check uses the distence string taken from the intent, not the store's own field. A
		// null value shows the "location not started" label instead of the distance row.
		if (distence != null) {
			ll_shou_location.setVisibility(View.VISIBLE);
			tv_no_start_location.setVisibility(View.GONE);
			// Above two characters, juli holds the value in km, e.g. "1500" gives 1.5, shown
			// followed by "km".
			if (info.getDistance().length() > 2) {
				juli = Double.valueOf(info.getDistance()) * 0.001;
				tv_distence.setText(juli + "km");
			} else {
				tv_distence.setText(info.getDistance() + "m");
			}
		} else {
			ll_shou_location.setVisibility(View.GONE);
			tv_no_start_location.setVisibility(View.VISIBLE);
		}
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set along with the outside-touch flag, which PopupWindow relies
		// on to dismiss on touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
	}

	/**
	 * 添加门店坐标标记
	 */
	public void addInfosOverlay(ListStoreObj store) {
		// Clearing first leaves this store's marker as the only overlay.
		mBaidumap.clear();
		latitude = Double.parseDouble(store.getShop_latitude());
		longitude = Double.parseDouble(store.getShop_longitude());
		LatLng latLng = new LatLng(latitude, longitude);
		OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
		Marker marker = (Marker) mBaidumap.addOverlay(overlayOptions);
		Bundle bundle = new Bundle();
		// The store is stored under "info", the key the marker click listener reads back.
		bundle.putSerializable("info", store);
		marker.setExtraInfo(bundle);
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
		mBaidumap.animateMapStatus(update);
	}

	/**
	 * 在门店坐标上方显示门店的名字
	 */
	private void showPopupOverlay(ListStoreObj info) {
		Button button = new Button(getApplicationContext());
		button.setBackgroundResource(R.drawable.location_tips);
		button.setText(info.getCompany());
		// Uses the same string coordinates as the marker, so the name sits at the store's point,
		// offset upward by the info window's y offset.
		LatLng ll = new LatLng(Double.parseDouble(info.getShop_latitude()), Double.parseDouble(info.getShop_longitude()));
		mInfoWindow = new InfoWindow(button, ll, -47);
		mBaidumap.showInfoWindow(mInfoWindow);
	}

	@Override
	protected void onDestroy() {
		// Location updates stop and the map view is destroyed with the screen.
		mLocClient.stop();
		// The map view is destroyed before super.onDestroy, keeping MapView's teardown tied to the
		// activity's.
		mMapView.onDestroy();
		super.onDestroy();
	}

	private static final int index = 0;
}
