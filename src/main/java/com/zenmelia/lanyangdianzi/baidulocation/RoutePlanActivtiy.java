/*
 * Shows nearby shops as markers on a Baidu map and lets the user filter them by keyword or
 * category. Startup binds the views, sets up the map and location client, and then fires two
 * BaseAsyncTask requests. onSuccess draws the shop result as markers and adds the category result
 * to the list behind the popup. A category pick or a search sends shopList again, using the shared
 * cat_content, flag and search_content fields, and the new markers replace the old ones. Tapping a
 * marker highlights it, fills the info panel and wires that panel to open the shop's detail
 * screen.
 */
package com.zenmelia.lanyangdianzi.baidulocation;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.ListStoreObj;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.obj.StoreClassifyObj;
import com.zenmelia.lanyangdianzi.obj.StoreListObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.showpopwindow.adapter.CategoryListAdapter;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreShowDetailsActivity;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields are declared between the methods. The callbacks talk to each other only through shared
 * fields such as cat_content, flag, itemList, childitemList and selectmark.
 */
public class RoutePlanActivtiy extends BaseInteractActivity implements
        View.OnClickListener {

    /**
     * The request code picks the result: SHOP_LISRT is the shop list from shopList, STORE_CLASSIFY
     * is the category list from classifyList.
     */
    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.SHOP_LISRT:
                // The casts rely on the TypeToken each request was built with: shopList for
                // SHOP_LISRT, classifyList for STORE_CLASSIFY.
                listobj = (StoreListObj) res.getData();
                list = listobj.getList();
                // addInfosOverlay clears every overlay before drawing, so each shop response
                // replaces the markers of the one before.
                addInfosOverlay(list);
                break;
            case InterfaceFinals.STORE_CLASSIFY:
                ArrayList<StoreClassifyObj> classifyObjs = (ArrayList<StoreClassifyObj>) res.getData();
                // A made-up entry with an empty catid goes in at index 0. The popup's root click
                // treats position 0 as "clear the category filter", so this entry must stay first.
                storetype = new StoreClassifyObj();
                storetype.setCat("全部");
                storetype.setCatid("");
                classifyObjs.add(0, storetype);
                // itemList is added to, not replaced, so every category response that succeeds
                // adds its entries to what the popup adapter shows.
                itemList.addAll(classifyObjs);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCancel(BaseModel res) {
        switch (res.getInfCode()) {
            // A cancelled shop request removes all markers and hides the info panel, so no markers
            // from an earlier result stay on the map.
            case InterfaceFinals.SHOP_LISRT:
                mBaidumap.clear();
                ll_info_message.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    public RoutePlanActivtiy() {
        super(R.layout.map, false);
    }

    private User user;

    /**
     * Order matters here. user must be set before classifyList and shopList read its session, and
     * selectmark must exist before any shop result reaches addInfosOverlay.
     */
    @Override
    protected void findView() {
        user = ((EmptyApplication) getApplication()).getUserData();
        selectmark = new ArrayList<Marker>();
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
        // Markers swap between these two descriptors: the normal one when drawn, the checked one
        // when their shop is tapped.
        mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_normal);
        mIconMakercheck = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_checked);
        ll_map_parent = (LinearLayout) findViewById(R.id.ll_map_parent);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_bd);
        popText = (TextView) findViewById(R.id.location_pop);
        mMapView = (MapView) findViewById(R.id.map);
        mBaidumap = mMapView.getMap();
        mBaidumap.setMyLocationEnabled(true);
        // The listener is registered here, but no fixes arrive until the location button calls
        // start.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        location = (Button) findViewById(R.id.location);
        location.setOnClickListener(this);
        getData();
        classifyList();
        // One Scat object is made here and reused as the first row of every subcategory list the
        // popup builds.
        scatlist = new Scat();
        // The first load passes flag (-1) and tag (""), so it sends no ordering and an empty
        // keyword.
        if (NetworkUtils.isNetworkConnected(this)) {
            shopList(flag, tag);
        } else {
            showToast("无网络链接");
        }
        initMarkerClickEvent();
        initMapClickEvent();
    }

    @Override
    protected void refreshView() {


    }

    TextView popText;

    @Override
    public void getData() {
    }

    MapView mMapView;
    BaiduMap mBaidumap;
    RoutePlanSearch mSearch = null;
    GeoCoder Search = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    private boolean muUrlFlag;
    boolean isFirstLoc = true;// 是否首次定位
    private View view;
    private View viewCache;
    String time;
    /**
     * Holds the markers from the latest addInfosOverlay, in list order. The marker click listener
     * walks this list to swap icons.
     */
    private ArrayList<Marker> selectmark;
    private LinearLayout ll_info_message;
    private LinearLayout ll_map_parent;
    private LinearLayout ll_map_title;
    private LinearLayout map_search;
    private TextView tv_cancel;
    private EditText et_content;
    /**
     * Holds the text read from et_content when search is pressed. shopList sends this field as the
     * keyword.
     */
    private String search_content;
    private Scat scatlist;
    private Button location;
    private ImageView iv_classify;
    private LinearLayout ll_classify;
    private ImageView iv_line1, iv_line2;
    private ImageView iv_location;
    private TextView tv_map_classify;
    private ImageView iv_search, search;
    private StoreListObj listobj;
    private String storename;
    private ArrayList<Scat> itemscatList = new ArrayList<Scat>();
    private String keysearch = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // Search sends flag, which is -1 in all the code shown, so shopList blanks
                // order_by and is_display along with the typed keyword.
                search_content = et_content.getText().toString();
                if (NetworkUtils.isNetworkConnected(RoutePlanActivtiy.this)) {
                    shopList(flag, search_content);
                } else {
                    showToast("无网络链接");
                }
                break;
            case R.id.iv_search:
                // iv_search swaps the title bar for the search bar, and tv_cancel swaps them back.
                ll_map_title.setVisibility(view.GONE);
                map_search.setVisibility(view.VISIBLE);
                break;
            case R.id.iv_location:
                finish();
                break;
            case R.id.tv_cancel:
                ll_map_title.setVisibility(view.VISIBLE);
                map_search.setVisibility(view.GONE);
                break;
            case R.id.tv_map_classify:
                // The arrow is marked selected and the category popup opens at the parent's width.
                // Its height is worked out in showPopupWindow.
                iv_classify.setSelected(true);

                showPopupWindow(ll_map_parent.getWidth(),
                        ll_map_parent.getHeight());
                break;
            case R.id.location:
                // Fixes are requested in bd09ll coordinates every 1000 ms with GPS enabled; the
                // results arrive in MyLocationListenner, registered once in findView.
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                option.setCoorType("bd09ll");
                option.setScanSpan(1000);
                mLocClient.setLocOption(option);
                mLocClient.start();
                break;

        }
    }

    /**
     * Sends one request for page 1 with pageSize 100, and no later pages are asked for. The result
     * arrives in onSuccess under SHOP_LISRT.
     */
    public void shopList(int ordertype, String keyword) {
        Type t = new TypeToken<BaseModel<StoreListObj>>() {
        }.getType();
        BaseAsyncTask<StoreListObj> task = new BaseAsyncTask<StoreListObj>(
                this, t, InterfaceFinals.SHOP_LISRT, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", user.getSession());
        datas.put("page", "1");
        datas.put("pageSize", "100");
        // The keyword sent is the search_content field, not the argument. The argument only
        // chooses between that field and an empty string. For example, search with "tea" typed
        // sends "tea", while the handler's reload passes tag ("") and sends "".
        if (keyword != "") {
            datas.put("keyword", search_content);
        } else {
            datas.put("keyword", "");
        }
        // cat_content is set by the category popup and is "" when no category is chosen.
        datas.put("cat_id", cat_content);
        // Order types 0 to 3 map to order_by "1" to "4"; for example, ordertype 2 sends "3".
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
        // The check against flag runs after the mapping, so a matching ordertype overwrites
        // order_by with "" and also sends an empty is_display.
        if (ordertype == flag) {
            datas.put("order_by", "");
            datas.put("is_display", "");
        }
        if (ordertype == 4) {
            datas.put("is_display", "4");
        }
        // A non-empty allcityid from the application takes priority. Otherwise the user's own city
        // is sent.
        if (!EmptyApplication.allcityid.equals("")) {
            datas.put("user_city", EmptyApplication.allcityid);
        } else {
            datas.put("user_city", user.getUser_city());
        }
        // The application's stored coordinates go out as their decimal strings, so 30.5 is sent as
        // "30.5".
        datas.put("longitude", String.valueOf(EmptyApplication.longitude));
        datas.put("latitude", String.valueOf(EmptyApplication.latitude));
        task.execute(datas);
    }

    /**
     * Asks for the category tree, which arrives in onSuccess under STORE_CLASSIFY. The page size
     * comes from OtherFinals.
     */
    public void classifyList() {
        Type t = new TypeToken<BaseModel<ArrayList<StoreClassifyObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<StoreClassifyObj>> task = new BaseAsyncTask<ArrayList<StoreClassifyObj>>(
                this, t, InterfaceFinals.STORE_CLASSIFY, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", user.getSession());
        datas.put("page", "1");
        datas.put("pageSize", OtherFinals.PAGE_SIZE);
        // The shared allcityid is used whenever it is not null. The user's city is used only when
        // it is null.
        if (EmptyApplication.allcityid != null) {
            datas.put("user_city", EmptyApplication.allcityid);

        } else {
            datas.put("user_city", user.getUser_city());

        }
        task.execute(datas);
    }

    RouteLine route = null;
    OverlayManager routeOverlay = null;
    boolean useDefaultIcon = false;
    private TextView popupText = null;

    /**
     * The category id sent as cat_id by shopList; "" applies no category filter.
     */
    private String cat_content = "";
    private String catid = "";
    /**
     * Builds a new popup and a new root adapter over the shared itemList on every call. The child
     * pane stays hidden until a root row other than the first is picked.
     */
    private void showPopupWindow(int mWidth, int mHeight) {
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category, null);
        rootList = (ListView) layout.findViewById(R.id.rootcategory);
        this.cla = new CategoryListAdapter(this, itemList);
        rootList.setAdapter(this.cla);
        this.cla.notifyDataSetChanged();
        flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
        childList = (ListView) layout.findViewById(R.id.childcategory);
        flChild.setVisibility(View.INVISIBLE);
        // Integer arithmetic gives two thirds of the parent height; for example, 1000 * 2 / 3 =
        // 666 pixels.
        mPopWin = new PopupWindow(layout, mWidth, mHeight * 2 / 3, true);
        // The background drawable, together with focusable true, lets a touch outside or the back
        // key close the popup.
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        mPopWin.showAsDropDown(ll_classify, 5, 1);
        mPopWin.update();
        rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {

                // scatlist was put at the front of the last chosen category's own scat list, so it
                // is removed first. Choosing category A twice therefore still leaves exactly one
                // leading entry in A's list.
                itemscatList.remove(scatlist);
                childitemList.clear();
                cla.setSelectItem(position);
                cla.notifyDataSetInvalidated();
                // For a real category, the shared scatlist takes the parent's catid, so child row
                // 0 stands for the whole parent category.
                if (position != 0) {
                    scatlist.setCat("全部");
                    scatlist.setCatid(itemList.get(position).getCatid());
                    itemscatList = itemList.get(position).getScat();
                    itemscatList.add(0, scatlist);
                    childitemList.addAll(itemscatList);
                    ClassifySecondAdapter childcla = new ClassifySecondAdapter(RoutePlanActivtiy.this, childitemList);
                    childList.setAdapter(childcla);
                    childcla.notifyDataSetChanged();
                    flChild.setVisibility(View.VISIBLE);
                } else {
                    // Root row 0 clears the category and keyword state, then sends message 1 to
                    // close the popup and reload.
                    cat_content = "";
                    keysearch = "";
                    tv_map_classify.setText("全部");
                    hander.sendEmptyMessage(1);
                }
                // The child listener reads this position to know which parent category is open.
                selectitme = position;
            }
        });
        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                // Child row 0 applies the parent's name and catid and also stores the name in
                // EmptyApplication.cat_name. Other rows apply the subcategory's own catid. Both
                // paths write overall_catid and then reload through message 1.
                if (position == 0) {
                    tv_map_classify.setText(itemList.get(selectitme).getCat());
                    EmptyApplication.cat_name = tv_map_classify.getText().toString();
                    cat_content = itemList.get(selectitme).getCatid();
                    EmptyApplication.overall_catid = cat_content;
                } else {
                    tv_map_classify.setText(childitemList.get(position).getCat());
                    cat_content = childitemList.get(position).getCatid();
                    EmptyApplication.overall_catid = cat_content;
                }
                hander.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Every fix moves the my-location dot. Only the first fix moves the camera, to the maximum
     * zoom minus two; for example, a maximum of 21 gives zoom 19.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix, or a map view that is not there, is ignored.
            if (bdLocation == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mBaidumap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation
                        .getLongitude());
                float f = mBaidumap.getMaxZoomLevel();
                float f2 = mBaidumap.getMinZoomLevel();
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, f - 2);
                mBaidumap.animateMapStatus(u);
            }
        }

    }

    InfoWindow mInfoWindow;
    LocationClient mLocClient;

    /**
     * The marker code writes these as scratch values while parsing each shop's coordinates.
     */
    double latitude;
    double longitude;
    // 附近商家列表
    ArrayList<ListStoreObj> maplist;
    private ArrayList<ListStoreObj> list = new ArrayList<ListStoreObj>();

    OverlayOptions overlayOptions = null;
    Marker marker = null;
    int type = -1;

    /**
     * Clears every overlay and the tracked markers, then adds one normal-icon marker for each shop
     * whose latitude and longitude strings are non-null and non-empty.
     */
    public void addInfosOverlay(ArrayList<ListStoreObj> list) {
        mBaidumap.clear();
        selectmark.clear();
        LatLng latlng = null;
        if (list != null) {
            int i = 0;
            maplist = list;
            for (ListStoreObj info : list) {
                // i counts every shop, even ones skipped for having no coordinates, so zIndex is
                // the 1-based list position. If the second shop is skipped, the third still gets
                // zIndex 3.
                i++;

                // 位置
                if (info.getShop_latitude() != null
                        && info.getShop_longitude() != null
                        && !info.getShop_latitude().equals("")
                        && !info.getShop_longitude().equals("")) {
                    latitude = Double.parseDouble(info.getShop_latitude());
                    longitude = Double.parseDouble(info.getShop_longitude());
                    latlng = new LatLng(latitude, longitude);
                    // 图标
                    overlayOptions = new MarkerOptions().position(latlng)
                            .icon(mIconMaker).zIndex(i);
                    marker = (Marker) mBaidumap.addOverlay(overlayOptions);
                    Bundle bundle = new Bundle();
                    // The shop object goes into the marker's bundle under "info", and the click
                    // listener reads it back from there.
                    bundle.putSerializable("info", info);
                    marker.setExtraInfo(bundle);
                    selectmark.add(marker);
                }
            }
            // The camera centres on the last shop that got a marker, and stays when none did.
            if (latlng != null) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latlng);
                mBaidumap.animateMapStatus(u);
            }
        }
    }

    /**
     * Adds one marker with the checked icon. It is not put into selectmark, so the marker click's
     * icon swapping leaves it alone.
     */
    private void initMark(int type, LatLng latlng) {
        overlayOptions = new MarkerOptions()
                .position(latlng)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_map_checked))
                .zIndex(type);
        marker = (Marker) mBaidumap.addOverlay(overlayOptions);
    }

    /**
     * 设置覆盖物监听
     **/
    private void initMarkerClickEvent() {
        // 对Marker的点击
        mBaidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                final ListStoreObj listobj;
                LatLng ll;
                // The shop comes back from the bundle that addInfosOverlay attached under "info".
                listobj = (ListStoreObj) marker.getExtraInfo().get("info");
                ll_info_message.setVisibility(View.VISIBLE);
                latitude = Double.parseDouble(listobj.getShop_latitude());
                longitude = Double.parseDouble(listobj.getShop_longitude());
                ll = new LatLng(latitude, longitude);
                setSelectItem(marker.getZIndex());
                // Markers are compared by shop_id, not by identity. Every marker of the same shop
                // turns checked, and all others go back to the normal icon.
                int marksize = selectmark.size();
                Marker mark;
                for (int i = 0; i < marksize; i++) {
                    mark = selectmark.get(i);
                    ListStoreObj markShop = (ListStoreObj) selectmark.get(i).getExtraInfo().getSerializable("info");
                    if (listobj.getShop_id().equals(markShop.getShop_id())) {
                        mark.setIcon(mIconMakercheck);
                    } else {
                        mark.setIcon(mIconMaker);
                    }
                }
                showPopUpInfor(ll_info_message, listobj);
                // shopData and the panel's click listener are replaced on every marker tap, so the
                // panel always opens the shop tapped last.
                shopData = new HashMap<String, String>();
                shopData.put("shop_id", listobj.getShop_id());
                ll_info_message.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Shop types "4" and "5" open StoreShowDetailsActivity and every other
                        // type opens StoreDetailsActivity. showPopUpInfor uses the same split for
                        // its rebate text.
                        if (listobj.getShop_type().equals("4")||listobj.getShop_type().equals("5")) {
                            startActivity(StoreShowDetailsActivity.class, shopData);
                        } else {
                            startActivity(StoreDetailsActivity.class, shopData);
                        }
                    }
                });
                // Returning true tells the map that the tap has been handled.
                return true;
            }
        });
    }

    /**
     * A tap on empty map hides the info panel and any info window. POI taps return false and are
     * left to the map.
     */
    private void initMapClickEvent() {
        mBaidumap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            public void onMapClick(LatLng arg0) {
                ll_info_message.setVisibility(View.GONE);
                mBaidumap.hideInfoWindow();
            }
        });
    }

    private HashMap<String, String> shopData;

    /**
     * Looks up the panel's views and fills them with the given shop each time a marker is tapped.
     */
    private void showPopUpInfor(View v, ListStoreObj info) {
        TextView tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        TextView tv_no_start_location = (TextView) findViewById(R.id.tv_no_start_location);
        LinearLayout ll_shou_location = (LinearLayout) findViewById(R.id.ll_shou_location);
        TextView tv_distence = (TextView) findViewById(R.id.tv_distence);
        TextView tv_lading = (TextView) findViewById(R.id.tv_lading);
        tv_store_name.setText(info.getCompany());
        // Types "5" and "4" get fixed text in place of a rebate. Other types show rebate_rate
        // followed by "%".
        if (info.getShop_type().equals("5")||info.getShop_type().equals("4")) {
            tv_lading.setText("暂不支持支持提单");
        } else {
            tv_lading.setText("返成交额的" + info.getRebate_rate() + "%");
        }
        if (info.getDistance() != null && !info.getDistance().equals("")) {
            ll_shou_location.setVisibility(view.VISIBLE);
            tv_no_start_location.setVisibility(view.GONE);

            // The distance string is read as metres. More than three characters means 1000 or more
            // and is divided by 1000 without rounding: "1234" shows as 1.234km, "1000" as 1.0km
            // and "850" as 850m.
            if (info.getDistance().length() > 3) {
                double juli = Double.valueOf(info.getDistance()) / 1000;
                tv_distence.setText(String.valueOf(juli) + "km");
            } else {
                tv_distence.setText(info.getDistance() + "m");
            }
        } else {
            // With no distance, the distance row is hidden and the other text view is shown in its
            // place.
            ll_shou_location.setVisibility(view.GONE);
            tv_no_start_location.setVisibility(view.VISIBLE);
        }

        popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置点back键和其他地方使其消失,设置了这个才能触发onDismisslistener ，设置其他控件变化等操作
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

    }

    private PopupWindow popupWindow;

    @Override
    protected void onPause() {
        // The map view is given the activity's pause and resume calls, as the Baidu MapView
        // expects.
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
        // Location updates stop, and the normal icon descriptor is recycled before the map is
        // destroyed.
        mLocClient.stop();
        mIconMaker.recycle();
        mMapView.onDestroy();
        super.onDestroy();
    }

    InfoWindow.OnInfoWindowClickListener listener = null;

    private BitmapDescriptor mIconMaker;
    private BitmapDescriptor mIconMakercheck;
    private FrameLayout flChild;
    private ListView rootList;
    private ListView childList;
    private PopupWindow mPopWin;
    private LinearLayout layout;
    CategoryListAdapter cla;
    /**
     * Root categories shown in the popup. Its first entry is the made-up empty-catid entry added
     * in onSuccess.
     */
    private ArrayList<StoreClassifyObj> itemList = new ArrayList<StoreClassifyObj>();
    /**
     * Subcategory rows for the open root category. Its first entry is the shared scatlist.
     */
    private ArrayList<Scat> childitemList = new ArrayList<Scat>();
    private StoreClassifyObj storetype;
    private int selectitme;
    private String distence;
    private String lat;
    private String lon;
    /**
     * Starts at -1 and is set back to -1 before each reload, and shopList receives it as the
     * ordertype to compare against.
     */
    private int flag = -1;
    private String shop_type;
    private EmptyApplication applicationdata;
    private String selectplace = "全部分类";

    /**
     * Runs on the thread that created the activity. Message 0 puts selectplace on the category
     * label. Message 1 closes the popup, resets flag and reloads the shops, but only once a popup
     * has been made.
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
                    flag = -1;
                    if (NetworkUtils.isNetworkConnected(RoutePlanActivtiy.this)) {
                        shopList(flag, tag);
                    } else {
                        showToast("无网络链接");
                    }
                }
            }

        }
    };
    /**
     * Assigned only here, so every reload started by the handler or by findView sends an empty
     * keyword.
     */
    private String tag = "";

    /**
     * Stores the tapped marker's zIndex, which addInfosOverlay set to the shop's 1-based list
     * position.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    private int selectItem = -1;


}
