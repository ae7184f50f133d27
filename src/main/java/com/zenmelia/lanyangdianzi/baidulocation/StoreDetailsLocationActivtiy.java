/*
 * Shows one shop on a Baidu map screen. The shop's coordinates, name, distance, type and rebate
 * rate arrive as a serializable HashMap extra under "data". getData copies them into a Detail, and
 * addInfosOverlay draws a marker that carries that Detail in its extra-info Bundle and centers the
 * map on it. Tapping the marker reads the Detail back, fills the info panel and sets a click that
 * opens a details screen chosen by shop type, while tapping the map hides the panel. The location
 * button starts the LocationClient, whose listener moves the my-location dot and zooms only on the
 * first fix; a chosen category from the popup is fed into shopList through a Handler message.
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
import com.zenmelia.lanyangdianzi.obj.Detail;
import com.zenmelia.lanyangdianzi.obj.ListStoreObj;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.obj.ShopDetailObj;
import com.zenmelia.lanyangdianzi.obj.StoreClassifyObj;
import com.zenmelia.lanyangdianzi.obj.StoreListObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.showpopwindow.adapter.CategoryListAdapter;
import com.zenmelia.lanyangdianzi.ui.homefragment.HomeFragment;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreShowDetailsActivity;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The layout resource R.layout.map and the flag false are handed to BaseInteractActivity through
 * the constructor below, and onSuccess and onCancel receive the results of the BaseAsyncTask
 * requests built here with this activity.
 */
public class StoreDetailsLocationActivtiy extends BaseInteractActivity implements View .OnClickListener {

    RouteLine route = null;
    OverlayManager routeOverlay = null;
    boolean useDefaultIcon = false;
    private TextView popupText = null; // 泡泡view
    // UI相关
    MapView mMapView = null;
    BaiduMap mBaidumap=null;
    // 搜索相关
    RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
    GeoCoder Search=null;//地址信息搜索

    /**
     * Created together with the activity, so the instance already exists when findView registers
     * it with the LocationClient.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    LocationClient mLocClient;
    /**
     * Cleared by the first fix, so only that fix animates the camera; later fixes just update the
     * location dot.
     */
    boolean isFirstLoc = true;// 是否首次定位

    private EditText et_content;
    // 覆盖物相关
    InfoWindow mInfoWindow;
    InfoWindow.OnInfoWindowClickListener listener = null;

    /**
     * Category id sent as cat_id by shopList; it stays empty until a child category is picked in
     * the popup.
     */
    private String cat_content = "";// 分类
    /**
     * Top-level categories appended by STORE_CLASSIFY responses; the same list object backs the
     * popup's root list adapter.
     */
    private ArrayList<StoreClassifyObj> itemList=new ArrayList<StoreClassifyObj>();
    private ListView rootList;
    CategoryListAdapter cla;
    private LinearLayout layout;

    private ListView childList;
    /**
     * Sub-categories of the last tapped root category, cleared and refilled in place on each tap
     * so the child adapter sees the new items.
     */
    private ArrayList<Scat> childitemList=new ArrayList<Scat>();
    private FrameLayout flChild;

    private PopupWindow mPopWin;
    /**
     * Sentinel ordertype used by the Handler; when shopList gets an ordertype equal to it,
     * order_by and is_display are sent empty.
     */
    private int flag=-1;


    private String selectplace = "全部分类";

    private LinearLayout ll_map_title;
    private LinearLayout map_search;
    private ImageView iv_search;
    private TextView tv_cancel;
    private ImageView iv_location;
    private TextView tv_map_classify;// 分类
    private ImageView iv_classify;
    private LinearLayout ll_classify;

    TextView popText;
    private Button location;

    /**
     * Rebuilt on each marker tap with only shop_id and passed to the started details screen.
     */
    private HashMap<String, String> shopData;
    private ImageView iv_line1;
    private ImageView iv_line2;

    private EmptyApplication applicationdata;
    private ArrayList<ListStoreObj> list=new ArrayList<ListStoreObj>();
    private User user;
    private StoreListObj listobj;
    OverlayOptions overlayOptions=null;
    Marker marker=null;
    private ImageView search;
    private LinearLayout ll_map_parent;
    private String lon;
    private String lat;
    /**
     * Parsed shop coordinates, overwritten both by addInfosOverlay and by each marker tap.
     */
    double latitude;
    double longitude;
    private boolean muUrlFlag;
    private LinearLayout ll_info_message;
    int  type=-1;
    String time;
    private View view;
    private PopupWindow popupWindow;
    private Detail detail;
    private String storename;
    private BitmapDescriptor mIconMaker;
    /**
     * Distance string from the intent, read by showPopUpInfor to choose between metres and
     * kilometres.
     */
    private String distence;
    private String shop_type;
    private String shop_id;
    private String rebate_rate;
    private View viewCache;
    private String search_content;
    private ShopDetailObj shopDetailObj;


    public StoreDetailsLocationActivtiy() {
        super(R.layout.map, false);
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Responses are routed by the interface code given when each BaseAsyncTask was built;
        // codes not listed are ignored.
        switch (res.getInfCode()) {
            // SHOP_LISRT is shopList's request. The result is only stored, and no markers are drawn
            // from it here.
            case InterfaceFinals.SHOP_LISRT:
                listobj = (StoreListObj) res.getData();
                break;
            // STORE_CLASSIFY is classifyList's request. Results are appended rather than replacing
            // itemList, so each call adds its page to the category list.
            case InterfaceFinals.STORE_CLASSIFY:
                ArrayList<StoreClassifyObj> classifyObjs = (ArrayList<StoreClassifyObj>) res.getData();
                if (classifyObjs != null) {
                    itemList.addAll(classifyObjs);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(BaseModel res) {
        switch (res.getInfCode()) {
            // When the shop list request (SHOP_LISRT) is cancelled, the map overlays are cleared and
            // the info panel is hidden.
            case InterfaceFinals.SHOP_LISRT:
                mBaidumap.clear();
                ll_info_message.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        // The user is needed before getData and classifyList run, since classifyList reads the
        // session and city from it.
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
        // The shared marker icon must exist before getData runs, because addInfosOverlay builds
        // the shop marker with it.
        mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_normal);
        ll_map_parent = (LinearLayout) findViewById(R.id.ll_map_parent);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_bd);
        popText = (TextView) findViewById(R.id.location_pop);
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.map);
        // The map must be obtained here, before getData, since addInfosOverlay calls clear and
        // addOverlay on mBaidumap.
        mBaidumap = mMapView.getMap();
        mBaidumap.setMyLocationEnabled(true);
        //初始化定位
        mLocClient = new LocationClient(this);
        // Registered once so every fix delivered after the location button starts the client
        // reaches myListener.
        mLocClient.registerLocationListener(myListener);
        location = (Button) findViewById(R.id.location);
        location.setOnClickListener(this);

        // getData draws the shop marker immediately from the intent, while classifyList only
        // starts an asynchronous request whose result arrives later in onSuccess.
        getData();
        classifyList();

        // Both requests above are already issued by this point; a missing connection only produces
        // a toast.
        if (NetworkUtils.isNetworkConnected(HomeFragment.activity)) {
        } else {
            showToast("无网络链接");
        }

        // The marker listener depends on the "info" Bundle that addInfosOverlay attached to the
        // marker.
        initMarkerClickEvent();
        initMapClickEvent();

    }

    @Override
    public void getData() {
        // Expects the caller to put a HashMap under "data"; each value is read by key and may be
        // null when the key is absent.
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        // Only name, coordinates, type and rebate rate go into the Detail; distance and shop_id
        // stay in fields read later by showPopUpInfor and the marker click.
        detail = new Detail();
        lat = map.get("latitude");
        lon = map.get("longitude");
        storename = map.get("storename");
        distence = map.get("distence");
        shop_type = map.get("shop_type");
        shop_id = map.get("shop_id");
        rebate_rate = map.get("rebate_rate");
        detail.setCompany(storename);
        detail.setShop_latitude(lat);
        detail.setShop_longitude(lon);
        detail.setShop_type(shop_type);
        detail.setRebate_rate(rebate_rate);
        addInfosOverlay(detail);
    }


    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon closes this screen.
            case R.id.iv_location:// 返回
                finish();
                break;
            // Cancel swaps the search bar back to the title bar.
            case R.id.tv_cancel:// 取消
                ll_map_title.setVisibility(view.VISIBLE);
                map_search.setVisibility(view.GONE);
                break;
            case R.id.location:// 定位
                 // The listener is registered once in findView. The "bd09ll" coordinate type
                 // matches what the Baidu map draws, and the 1000 ms scan span asks for a fix
                 // every second until the client is stopped.
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开gps
                option.setCoorType("bd09ll"); // 设置坐标类型
                option.setScanSpan(1000);
                mLocClient.setLocOption(option);
                mLocClient.start();
                break;
            default:
                break;
        }
    }

    /**
     * 商户列表
     */
    public void shopList(int ordertype, String keyword) {
        // The anonymous TypeToken subclass captures the generic type so the response is parsed as
        // BaseModel<StoreListObj>.
        Type t = new TypeToken<BaseModel<StoreListObj>>() {
        }.getType();
        BaseAsyncTask<StoreListObj> task = new BaseAsyncTask<StoreListObj>(this, t, InterfaceFinals.SHOP_LISRT, true,
                false);
        // Requests the first page of up to 100 shops for the current session.
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", user.getSession());
        datas.put("page", "1");
        datas.put("pageSize", "100");
        if (keyword != "") {
            datas.put("keyword", search_content);
        } else {
            datas.put("keyword", "");
        }
        datas.put("cat_id", cat_content);
        // ordertype 0 to 3 map to order_by "1" to "4"; for example 2 sends "3". Other values leave
        // order_by unset unless the checks below add it.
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
        // Checked after the mapping above, so with flag at -1 an ordertype of -1 sends both
        // order_by and is_display as empty strings.
        if (ordertype == flag) {
            datas.put("order_by", "");
            datas.put("is_display", "");
        }
        // ordertype 4 sets only is_display to "4" and sends no order_by key.
        if(ordertype == 4){
            datas.put("is_display","4");
        }

        // Uses the global city id when one is set, otherwise the user's own city.
        if (EmptyApplication.allcityid != null) {
            datas.put("user_city", EmptyApplication.allcityid);
        } else {
            datas.put("user_city", user.getUser_city());
        }
        // Coordinates come from the application's static fields, not from this screen's location
        // fix.
        datas.put("longitude", String.valueOf(EmptyApplication.longitude));
        datas.put("latitude", String.valueOf(EmptyApplication.latitude));

        task.execute(datas);
    }

    @SuppressWarnings("unchecked")
	public void classifyList() {
        // Same request pattern as shopList; the parsed list is appended to itemList in onSuccess.
        Type t = new TypeToken<BaseModel<ArrayList<StoreClassifyObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<StoreClassifyObj>> task = new BaseAsyncTask<ArrayList<StoreClassifyObj>>(this, t,
                InterfaceFinals.STORE_CLASSIFY, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", user.getSession());
        datas.put("page", "1");
        datas.put("pageSize", OtherFinals.PAGE_SIZE);
        if (EmptyApplication.allcityid != null) {
            datas.put("user_city", EmptyApplication.allcityid);
        } else {
            datas.put("user_city", user.getUser_city());
        }
        task.execute(datas);
    }

    /**
     * 分类悬浮框
     */
    private void showPopupWindow(int width, int height) {
        // The layout and adapter are rebuilt on every call, and the root list shows whatever
        // categories itemList holds at that moment.
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category, null);// 加载视图
        // 得到加载view的布局文件
        rootList = (ListView) layout.findViewById(R.id.rootcategory);
        cla = new CategoryListAdapter(this, itemList);
        rootList.setAdapter(cla);
        cla.notifyDataSetChanged();
        flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
        childList = (ListView) layout.findViewById(R.id.childcategory);
        flChild.setVisibility(View.INVISIBLE);// 子分类先隐藏
        // The popup takes two thirds of the given height with integer division, for example 1200
        // gives 800; true makes it focusable.
        mPopWin = new PopupWindow(layout, width, height * 2 / 3, true);// 创建PopupWindow实例
        mPopWin.setBackgroundDrawable(new BitmapDrawable());
        mPopWin.showAsDropDown(ll_classify, 5, 1);
        mPopWin.update();
        // Tapping a root category copies its Scat children into childitemList and reveals the
        // hidden child panel.
        rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                childitemList.clear();
                childitemList.addAll((itemList.get(position)).getScat());
                ClassifySecondAdapter childcla = new ClassifySecondAdapter(StoreDetailsLocationActivtiy.this,
                        childitemList);
                childList.setAdapter(childcla);
                childcla.notifyDataSetChanged();
                flChild.setVisibility(View.VISIBLE);
            }
        });
        // Tapping a child category updates the label and cat_content, hides the info panel and
        // posts message 1 so the Handler closes the popup and reloads shops.
        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_map_classify.setText((childitemList.get(position)).getCat());
                cat_content = childitemList.get(position).getCatid();
                ll_info_message.setVisibility(View.INVISIBLE);
                muUrlFlag = false;
                hander.sendEmptyMessage(1);

            }
        });
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there. Message 0
     * resets the category label to selectplace; message 1 reloads only when a popup has been
     * created.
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
                    // Resets the sentinel so shopList sends empty order_by and is_display for this
                    // reload.
                    flag = -1;
                    if (NetworkUtils.isNetworkConnected(HomeFragment.activity)) {
                        shopList(flag, tag);
                    } else {
                        showToast("无网络链接");
                    }
                }
            }
        }
    };

    /**
     * Passed as the keyword argument by the Handler; it stays empty.
     */
    private String tag = "";

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // map view 销毁后不在处理新接收的位置
            if (bdLocation == null || mMapView == null)
                return;
            // Accuracy comes from the fix radius, while the direction is fixed at 100 degrees.
            MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
            mBaidumap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // The first fix zooms to two levels below the map's maximum, for example a maximum
                // of 21 gives 19.
                float f = mBaidumap.getMaxZoomLevel();
                float minf = mBaidumap.getMinZoomLevel();
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, f - 2);
                mBaidumap.animateMapStatus(u);
            }
        }

    }

    /**
     * 添加商家覆盖物
     * @param detailsObj
     */
    public void addInfosOverlay(Detail detailsObj) {
        // Every overlay is removed first, so after this call only the given shop's marker remains.
        mBaidumap.clear();
        LatLng latLng = null;
        if (detailsObj != null) {
            // Empty latitude or longitude strings skip both the marker and the camera move.
            if (!(detailsObj.getShop_latitude().equals("")) && !(detailsObj.getShop_longitude().equals(""))) {
                latitude = Double.parseDouble(detailsObj.getShop_latitude());
                longitude = Double.parseDouble(detailsObj.getShop_longitude());
                latLng = new LatLng(latitude, longitude);
                overlayOptions = new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
                marker = (Marker) mBaidumap.addOverlay(overlayOptions);
                Bundle bundle = new Bundle();
                // The Detail is stored under "info" so the marker click listener can read it back.
                bundle.putSerializable("info", detailsObj);
                marker.setExtraInfo(bundle);

            }
            // The camera moves only when a marker was placed, keeping the current view otherwise.
            if (latLng != null) {
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                mBaidumap.animateMapStatus(u);
            }
        }
    }

    /**
     * 标记点
     * @param type
     * @param latLng
     */
    private void initMark(int type, LatLng latLng){
        // Type 0 draws the normal icon and type 1 the checked icon; any other value adds nothing.
        // Each call loads a new descriptor and replaces the overlayOptions and marker fields.
        if (type==0){
            overlayOptions =new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_normal)).zIndex(5);

            marker = (Marker) mBaidumap.addOverlay(overlayOptions);
        }
        if (type==1){
            overlayOptions =new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_checked)).zIndex(5);

            marker = (Marker) mBaidumap.addOverlay(overlayOptions);
        }
    }

    /**
     * 覆盖物点击事件
     */
    private void initMarkerClickEvent() {
        // 对Marker的点击
        mBaidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker clikedMarker) {
                // Every marker on this map must carry a Detail under "info", as addInfosOverlay
                // attaches one.
                final Detail listobj = (Detail) clikedMarker.getExtraInfo().get("info");// 拿到详情
                ll_info_message.setVisibility(View.VISIBLE);
                latitude=Double.parseDouble(listobj.getShop_latitude());
                longitude=Double.parseDouble(listobj.getShop_longitude());
                LatLng latLng=new LatLng(longitude,latitude);
                showPopUpInfor(ll_info_message,listobj);

                // The shop_id comes from the intent field, because the Detail built in getData
                // carries no id.
                shopData=new HashMap<String, String>();
                shopData.put("shop_id",shop_id);
                ll_info_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shop types "4" and "5" open StoreShowDetailsActivity; any other type
                        // opens StoreDetailsActivity.
                        if(listobj.getShop_type().equals("4")||listobj.getShop_type().equals("5")) {
                            startActivity(StoreShowDetailsActivity.class, shopData);
                        }else{
                            startActivity(StoreDetailsActivity.class, shopData);
                        }
                    }
                });
                // Returning true tells the map the click has been handled.
                return true;
            }
        });

    }

    private void initMapClickEvent(){
        mBaidumap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // A map tap removes the info panel with GONE and closes any map info window.
                ll_info_message.setVisibility(View.GONE);
                mBaidumap.hideInfoWindow();

            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unhandled by this listener.
                return false;
            }
        });

    }

    /**
     * 弹出信息框
     * @param v
     */
    private void showPopUpInfor(View v,Detail info){

        // The panel's views are looked up in the activity layout, not inside v.
        TextView tv_store_name= (TextView) findViewById(R.id.tv_store_name);
        TextView tv_no_start_location= (TextView) findViewById(R.id.tv_no_start_location);
        LinearLayout ll_shou_location= (LinearLayout) findViewById(R.id.ll_shou_location);
        TextView tv_distence= (TextView) findViewById(R.id.tv_distence);
        TextView tv_lading= (TextView) findViewById(R.id.tv_lading);

        tv_store_name.setText(info.getCompany());
        // 返多少
        if (info.getShop_type().equals("2") || info.getShop_type().equals("3")) {
            tv_lading.setText("返成交额的" + info.getRebate_rate() + "%");
        } else {
            tv_lading.setText("暂不支持支持提单");
        }
        if (distence != null) {
            ll_shou_location.setVisibility(view.VISIBLE);
            tv_no_start_location.setVisibility(view.GONE);
            // Strings longer than three characters are treated as metres and shown in kilometres,
            // so "1500" gives "1.5km" while "850" stays "850m".
            if (distence.length() > 3) {
                double juli = Double.valueOf(distence) / 1000;
                tv_distence.setText(String.valueOf(juli) + "km");
            } else {
                tv_distence.setText(distence + "m");
            }

        } else {
            ll_shou_location.setVisibility(view.GONE);
            tv_no_start_location.setVisibility(view.VISIBLE);
        }

        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);// 动画局面浮动框以外的地方是否可以点击
        popupWindow.setOutsideTouchable(true);// 父控件失去焦点的时候,自控未见是否可点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);

    }

    @Override
    protected void onPause() {
        // Forwarding the lifecycle lets the MapView pause its rendering along with the activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The MapView resumes before the rest of the activity.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop, and the shared marker icon is released before the map is
        // destroyed. It must not be used for new markers after this.
        mLocClient.stop();
        mIconMaker.recycle();
        mMapView.onDestroy();
        super.onDestroy();
    }

}
