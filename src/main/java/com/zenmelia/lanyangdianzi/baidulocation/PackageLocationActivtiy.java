/*
 * Shows one shop's position on a Baidu map, built from a HashMap passed in the launching Intent
 * under "data", and lets the user find their own position and browse store categories. findView
 * binds the views and map, then calls getData, which packs the Intent values into a
 * BackMoneyPackageDetailsObj and hands it to addInfosOverlay to drop a marker and centre the
 * camera. The marker carries that object in its extra Bundle, so the marker click listener can
 * fill the info panel and open PackageDetailsActivity with the shop id. classifyList and shopList
 * send async requests whose results come back through onSuccess and onCancel, keyed by interface
 * code. The category popup writes cat_content and signals the Handler, which re-runs shopList.
 */
package com.zenmelia.lanyangdianzi.baidulocation;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.ClassifySecondAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BackMoneyPackageDetailsObj;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.ListStoreObj;
import com.zenmelia.lanyangdianzi.obj.PackageDetailsObj;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.obj.StoreClassifyObj;
import com.zenmelia.lanyangdianzi.obj.StoreListObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.showpopwindow.adapter.CategoryListAdapter;
import com.zenmelia.lanyangdianzi.ui.homefragment.HomeFragment;
import com.zenmelia.lanyangdianzi.ui.homefragment.PackageDetailsActivity;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PackageLocationActivtiy extends BaseInteractActivity implements View.OnClickListener {
    private BackMoneyPackageDetailsObj packageDetailsObj;
    RouteLine route = null;
    OverlayManager routeOverlay = null;
    boolean useDefaultIcon = false;
    private TextView popupText = null; // 泡泡view
    MapView mMapView = null;    // 地图View
    BaiduMap mBaidumap = null;
    RoutePlanSearch mSearch = null;    // 搜索模块，也可去掉地图模块独立使用
    GeoCoder Search = null;
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    //定位相关
    boolean isFirstLoc = true;
    private EditText et_content;
    private BitmapDescriptor mIconMaker;
    private String distence;
    private ImageView iv_search, iv_classify;
    private TextView tv_cancel, tv_map_classify;
    private LinearLayout ll_map_title, map_search, ll_classify, ll_info_message, ll_map_parent;
    private PopupWindow popupWindow;
    private View view, viewCache;
    private String search_content;
    InfoWindow mInfoWindow;
    TextView popText;
    InfoWindow.OnInfoWindowClickListener listener = null;
    private Button location;
    private ImageView iv_location;
    private ImageView search;
    private LinearLayout layout;
    private PopupWindow mPopWin;
    private ListView rootList;
    private String cat_content = "";
    private ArrayList<StoreClassifyObj> itemList = new ArrayList<>();
    private ArrayList<Scat> childitemList = new ArrayList<>();
    CategoryListAdapter cla;
    private FrameLayout flChild;
    private ListView childList;
    /**
     * Order type that shopList treats as "no ordering", clearing both order_by and is_display; the
     * Handler resets it to -1 before each reload.
     */
    private int flag = -1;
    /**
     * Default label for the category selector; the Handler's message 0 copies it into
     * tv_map_classify.
     */
    private String selectplace = "全部分类";
    private ArrayList<ListStoreObj> list = new ArrayList<>();
    OverlayOptions overlayOptions = null;
    Marker marker = null;
    private String lat, lon;
    double latitude, longitude;
    int type = -1;
    private boolean muUrlFlag;
    private String tag = "";
    private HashMap<String, String> shopData;
    private EmptyApplication applicationdata;
    private String storename;
    private String shop_type;
    private String shop_id;
    private String Rebate_rate;
    private User user;
    String time;
    PackageDetailsObj detail;

    public PackageLocationActivtiy() {
        super(R.layout.map, false);
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Each code matches the id given to its BaseAsyncTask: SHOP_LISRT for shopList,
        // STORE_CLASSIFY for classifyList.
        switch (res.getInfCode()) {
            case InterfaceFinals.SHOP_LISRT:
                // Stores the shop-list result in the listobj field; the local listobj in the
                // marker listener is a different variable.
                listobj = (StoreListObj) res.getData();
                break;
            case InterfaceFinals.STORE_CLASSIFY:
                // Category results are appended, not replaced, so each further successful
                // STORE_CLASSIFY response adds its items after those already held.
                ArrayList<StoreClassifyObj> list = (ArrayList<StoreClassifyObj>) res.getData();
                if (list != null) {
                    itemList.addAll(list);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onCancel(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.SHOP_LISRT:
                // A cancelled shop-list request wipes every overlay, including the shop marker,
                // and hides the info panel.
                mBaidumap.clear();
                ll_info_message.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the latest shop-list payload set by onSuccess.
     */
    private StoreListObj listobj;

    @Override
    protected void findView() {
        user = ((EmptyApplication) getApplication()).getUserData();
        et_content = (EditText) findViewById(R.id.et_content);
        ll_map_title = (LinearLayout) findViewById(R.id.ll_map_title);
        map_search = (LinearLayout) findViewById(R.id.map_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_location.setOnClickListener(this);
        tv_map_classify = (TextView) findViewById(R.id.tv_map_classify);

        user = ((EmptyApplication) getApplication()).getUserData();
        ll_map_title = (LinearLayout) findViewById(R.id.ll_map_title);
        map_search = (LinearLayout) findViewById(R.id.map_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_location.setOnClickListener(this);
        tv_map_classify = (TextView) findViewById(R.id.tv_map_classify);
        tv_map_classify.setOnClickListener(this);
        iv_classify = (ImageView) findViewById(R.id.iv_classify);
        ll_classify = (LinearLayout) findViewById(R.id.ll_classify);
        ll_info_message = (LinearLayout) findViewById(R.id.ll_info_message);
        mIconMaker = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_map_normal);
        ll_map_parent = (LinearLayout) findViewById(R.id.ll_map_parent);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_bd);

        popText = (TextView) findViewById(R.id.location_pop);
        mMapView = (MapView) findViewById(R.id.map);
        // The map must be obtained before getData runs further down, because addInfosOverlay calls
        // mBaidumap directly.
        mBaidumap = mMapView.getMap();
        mBaidumap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        // The listener is registered here, but no location is requested until the location button
        // starts the client.
        mLocClient.registerLocationListener(myListener);
        location = (Button) findViewById(R.id.location);
        location.setOnClickListener(this);
        // Draws the shop marker from the Intent data, then the category request goes out so the
        // popup list can be filled.
        getData();
        classifyList();
        if (!NetworkUtils.isNetworkConnected(HomeFragment.activity)) {
            showToast("无网络链接");
        }
        // Listeners are attached after the marker exists; clicking the marker or the bare map is
        // handled from here on.
        initMarkerClickEvent();
        initMapClickEvent();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void getData() {
        // The caller must put a HashMap under "data"; without it map is null and the first get
        // throws.
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        // Wraps the Intent fields in the same object shape the marker Bundle and showPopUpInfor
        // read, so the single shop goes through the general overlay path.
        packageDetailsObj = new BackMoneyPackageDetailsObj();
        detail = new PackageDetailsObj();
        lat = map.get("latitude");
        lon = map.get("longitude");
        storename = map.get("storename");
        distence = map.get("distence");
        shop_type = map.get("shop_type");
        shop_id = map.get("shop_id");
        Rebate_rate = map.get("Rebate_rate");
        detail.setCompany(storename);
        detail.setShop_id(shop_id);
        detail.setShop_latitude(lat);
        detail.setShop_longitude(lon);
        detail.setShop_type(shop_type);
        detail.setRebate_rate(Rebate_rate);
        packageDetailsObj.setDistance(distence);
        packageDetailsObj.setDetail(detail);
        // Places the marker and centres the map on the shop coordinates parsed from lat and lon.
        addInfosOverlay(packageDetailsObj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                // The location icon closes this screen rather than locating.
                finish();
                break;
            case R.id.tv_cancel:
                // Cancel swaps the search bar back out for the title bar.
                ll_map_title.setVisibility(View.VISIBLE);
                map_search.setVisibility(View.GONE);
                break;
            case R.id.location:
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开gps
                option.setCoorType("bd09ll"); // 设置坐标类型
                // A scan span of 1000 ms asks for repeated fixes about once a second until
                // onDestroy stops the client.
                option.setScanSpan(1000);
                mLocClient.setLocOption(option);
                mLocClient.start();
                break;
            default:
                break;

        }
    }


    public void shopList(int ordertype, String keyword) {


        // The anonymous TypeToken subclass keeps the generic type BaseModel<StoreListObj> so the
        // response can be parsed into it.
        Type t = new TypeToken<BaseModel<StoreListObj>>() {
        }.getType();
        BaseAsyncTask<StoreListObj> task = new BaseAsyncTask<StoreListObj>(this,
                t, InterfaceFinals.SHOP_LISRT, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", user.getSession());
        datas.put("page", "1");
        datas.put("pageSize", "100");
        // This compares references, so only the literal "" constant takes the else branch; the
        // keyword sent is always search_content, not this parameter.
        if (keyword != "") {
            datas.put("keyword", search_content);
        } else {
            datas.put("keyword", "");
        }
        // cat_content is empty until a sub-category is picked in the popup, which then sets it to
        // that item's id.
        datas.put("cat_id", cat_content);
        // Order types 0 to 3 map to order_by "1" to "4"; for example ordertype 2 sends "3".
        if (ordertype == 0) {
            datas.put("order_by", "1");
        }
        if (ordertype == 1) {
            datas.put("order_by", "2");
        }
        if (ordertype == 2) {
            datas.put("order_by", "3");
        }
        if (ordertype == 3) {
            datas.put("order_by", "4");
        }
        // Checked after the 0–3 cases, so a match with flag overrides any order_by set above; with
        // flag at -1 this fires only for -1.
        if (ordertype == flag) {
            datas.put("order_by", "");
            datas.put("is_display", "");
        }
        // Type 4 sets no order_by and only marks is_display as "4".
        if (ordertype == 4) {
            datas.put("is_display", "4");
        }
        // A city chosen app-wide in EmptyApplication.allcityid wins over the user's own stored
        // city.
        if (EmptyApplication.allcityid != null) {
            datas.put("user_city", EmptyApplication.allcityid);
        } else {
            datas.put("user_city", user.getUser_city());
        }
        // The position sent is the app-wide one in EmptyApplication, not the shop's coordinates
        // held by this activity.
        datas.put("longitude", String.valueOf(EmptyApplication.longitude));
        datas.put("latitude", String.valueOf(EmptyApplication.latitude));
        task.execute(datas);
    }

    /**
     * Runs on the main thread; message 0 refreshes the category label and message 1 closes the
     * category popup and reloads shops.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tv_map_classify.setText(selectplace);
            } else if (msg.what == 1) {
                if (mPopWin != null) {
                    mPopWin.dismiss();
                    // Resetting flag before the call makes shopList see ordertype == flag, so
                    // order_by and is_display go out empty.
                    flag = -1;
                    if (NetworkUtils.isNetworkConnected(HomeFragment.activity)) {
                        // tag is the "" literal, so shopList takes its else branch and sends an
                        // empty keyword.
                        shopList(flag, tag);
                    } else {
                        showToast("无网络链接");
                    }
                }
            }
        }
    };

    public void classifyList() {
        Type t = new TypeToken<BaseModel<ArrayList<StoreClassifyObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<StoreClassifyObj>> task = new BaseAsyncTask<ArrayList<StoreClassifyObj>>(
                this, t, InterfaceFinals.STORE_CLASSIFY, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", user.getSession());
        datas.put("page", "1");
        // Unlike shopList, the page size here comes from OtherFinals.PAGE_SIZE.
        datas.put("pageSize", OtherFinals.PAGE_SIZE);
        if (EmptyApplication.allcityid != null) {
            datas.put("user_city", EmptyApplication.allcityid);
        } else {
            datas.put("user_city", user.getUser_city());
        }
        task.execute(datas);
    }


    private void showPopupWindow(int width, int height) {
        layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.popup_category, null);
        rootList = (ListView) layout.findViewById(R.id.rootcategory);
        // The adapter is given itemList itself, so its rows are whatever categories onSuccess has
        // added by the time the popup opens.
        cla = new CategoryListAdapter(this, itemList);
        rootList.setAdapter(cla);
        cla.notifyDataSetChanged();
        flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
        childList = (ListView) layout.findViewById(R.id.childcategory);
        // The sub-category pane stays hidden until a top-level category is tapped.
        flChild.setVisibility(View.INVISIBLE);
        // The popup takes two thirds of the given height; for example a height of 900 gives a 600
        // pixel window, and the true flag makes it focusable.
        mPopWin = new PopupWindow(layout, width, height * 2 / 3, true);
        // A background drawable is set alongside the focusable flag, and the popup opens just
        // below the category bar, shifted by 5 and 1 pixels.
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        mPopWin.showAsDropDown(ll_classify, 5, 1);
        mPopWin.update();
        rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // childitemList is shared with the adapter and refilled in place with the tapped
                // category's sub-categories.
                childitemList.clear();
                childitemList.addAll(itemList.get(position).getScat());
                ClassifySecondAdapter childcla = new ClassifySecondAdapter(
                        PackageLocationActivtiy.this, childitemList);
                childList.setAdapter(childcla);
                childcla.notifyDataSetChanged();
                flChild.setVisibility(View.VISIBLE);
            }
        });
        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A picked sub-category shows its name and sets cat_content to its id, which the
                // reload then sends as cat_id.
                tv_map_classify.setText(childitemList.get(position).getCat());
                cat_content = childitemList.get(position).getCatid();
                ll_info_message.setVisibility(View.INVISIBLE);
                // The Handler dismisses the popup and requests the shop list again filtered by the
                // new cat_id.
                muUrlFlag = false;
                hander.sendEmptyMessage(1);
            }
        });
    }

    /**
     * 定位 监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive after the map view is gone, or with no location, are ignored.
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Every fix moves the my-location dot, whether or not the camera follows.
            mBaidumap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                // Zooms to two levels short of the maximum; for example a maximum of 21 gives zoom
                // 19.
                float f = mBaidumap.getMaxZoomLevel();
                mBaidumap.getMinZoomLevel();
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, f - 2);
                mBaidumap.animateMapStatus(u);

            }
        }

    }

    /**
     * 商店
     */
    public void addInfosOverlay(BackMoneyPackageDetailsObj detailsObj) {
        // add marker overlay
        mBaidumap.clear();
        // Stays null when either coordinate string is empty, so no marker is added and the camera
        // is left where it was.
        LatLng latLng = null;
        // A null argument still clears every overlay, leaving an empty map.
        if (detailsObj != null) {


            // Both coordinates must be non-empty strings; a non-numeric value makes parseDouble
            // throw NumberFormatException.
            if (!detailsObj.getDetail().getShop_latitude().equals("")
                    && !detailsObj.getDetail().getShop_longitude().equals("")) {

                latitude = Double.parseDouble(detailsObj.getDetail().getShop_latitude());
                longitude = Double.parseDouble(detailsObj.getDetail().getShop_longitude());
                latLng = new LatLng(latitude, longitude);
                overlayOptions = new MarkerOptions().position(latLng)
                        .icon(mIconMaker).zIndex(5);
                marker = (Marker) mBaidumap.addOverlay(overlayOptions);
                Bundle bundle = new Bundle();
                // The marker click listener reads this object back under the same "info" key.
                bundle.putSerializable("info", detailsObj);
                marker.setExtraInfo(bundle);
            }
            if (latLng != null) {
                // Pans to the shop without changing the current zoom.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                mBaidumap.animateMapStatus(u);
            }
        }
    }


    /**
     * Adds a marker at latLng with the normal icon for type 0 or the checked icon for type 1; any
     * other type adds nothing.
     */
    private void initMark(int type, LatLng latLng) {
        if (type == 0) {
            overlayOptions = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_map_normal)).zIndex(5);
            marker = (Marker) mBaidumap.addOverlay(overlayOptions);
        }
        if (type == 1) {
            overlayOptions = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_map_checked)).zIndex(5);
            marker = (Marker) mBaidumap.addOverlay(overlayOptions);
        }
    }

    /**
     * 对Marker点击事件监听
     */
    private void initMarkerClickEvent() {
        // 对Marker的点击
        mBaidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every marker is assumed to carry a BackMoneyPackageDetailsObj under "info", as
                // addInfosOverlay stores it.
                BackMoneyPackageDetailsObj listobj = (BackMoneyPackageDetailsObj) marker.getExtraInfo().get("info");
                ll_info_message.setVisibility(View.VISIBLE);
                latitude = Double.parseDouble(listobj.getDetail().getShop_latitude());
                longitude = Double.parseDouble(listobj.getDetail().getShop_longitude());
                new LatLng(longitude, latitude);
                showPopUpInfor(ll_info_message, listobj);
                // A new map is built on each marker click, so the panel always opens details for
                // the most recently clicked shop.
                shopData = new HashMap<String, String>();
                shopData.put("shop_id", listobj.getDetail().getShop_id());
                ll_info_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Goes to the shop detail screen with shop_id as the only entry.
                        startActivity(PackageDetailsActivity.class, shopData);
                    }
                });
                // Returning true consumes the click, so the map does not run its own marker
                // handling.
                return true;
            }
        });
    }

    /**
     * 对地图点击事件监听
     */
    private void initMapClickEvent() {
        mBaidumap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {


            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map closes the shop panel and any info window.
                ll_info_message.setVisibility(View.GONE);
                mBaidumap.hideInfoWindow();

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves tapping a point of interest to the map's default
                // handling.
                return false;
            }
        });
    }

    /**
     * 显示商家信息
     *
     * @param v
     * @param info
     */
    private void showPopUpInfor(View v, BackMoneyPackageDetailsObj info) {
        TextView tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        TextView tv_no_start_location = (TextView) findViewById(R.id.tv_no_start_location);
        LinearLayout ll_shou_location = (LinearLayout) findViewById(R.id.ll_shou_location);
        TextView tv_distence = (TextView) findViewById(R.id.tv_distence);
        TextView tv_lading = (TextView) findViewById(R.id.tv_lading);

        tv_store_name.setText(info.getDetail().getCompany());
        // Shop types "2" and "3" show the rebate rate as a percentage of the transaction; every
        // other type shows a message saying bill lading is not supported.
        if (info.getDetail().getShop_type().equals("2") || info.getDetail().getShop_type().equals("3")) {
            tv_lading.setText("返成交额的" + info.getDetail().getRebate_rate() + "%");
        } else {
            tv_lading.setText("暂不支持支持提单");
        }
        // The null check is on the distance field taken from the Intent, while the text shown
        // comes from info's distance.
        if (distence != null) {
            ll_shou_location.setVisibility(View.VISIBLE);
            tv_no_start_location.setVisibility(View.GONE);
            // Strings longer than three characters are taken as metres and shown in km; for
            // example "1500" gives 1.5km and "850" stays 850m.
            if (info.getDistance().length() > 3) {
                double juli = (Double.valueOf(info.getDistance()) / 1000);
                tv_distence.setText(  juli + "km");
            } else {
                tv_distence.setText( info.getDistance() + "m");
            }
        } else {
            ll_shou_location.setVisibility(View.GONE);
            tv_no_start_location.setVisibility(View.VISIBLE);

        }
        // The popup is shown below the info panel passed in as v, fills the parent size, and
        // closes when touched outside.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

    }

    @Override
    protected void onPause() {
        // The MapView must get the activity's pause and resume calls so the map pauses and resumes
        // with the screen.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop, and the marker icon is recycled before the map view is
        // destroyed; nothing may use mIconMaker after this.
        mLocClient.stop();
        mIconMaker.recycle();
        mMapView.onDestroy();
        super.onDestroy();
    }
}
