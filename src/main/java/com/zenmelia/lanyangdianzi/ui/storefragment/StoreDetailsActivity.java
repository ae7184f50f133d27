/*
 * Shows one shop's detail screen: it loads the shop's record from the server, fills the header,
 * contact, rule and distance views, and lists the shop's goods and related shops, with the related
 * lists sized to their full height inside a custom scroll view. The flow runs from getData through
 * StoreDetails to onSuccess, which stores the response in shopDetailObj and then calls setData.
 * Buttons send like, collect and error-report requests, and their answers return through the same
 * onSuccess switch. The share popup sets a platform name; onClick then fills shareData and calls
 * share, which picks the share parameters. ShareSDK callbacks are posted through UIHandler to
 * handleMessage, which shows toasts and short-lived notifications.
 */
package com.zenmelia.lanyangdianzi.ui.storefragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.GoodsListAdapter;
import com.zenmelia.lanyangdianzi.adapter.HomeListAdapter;
import com.zenmelia.lanyangdianzi.baidulocation.StoreDetailsLocationActivtiy;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.HomeListObj;
import com.zenmelia.lanyangdianzi.obj.ShareObj;
import com.zenmelia.lanyangdianzi.obj.ShopDetailObj;
import com.zenmelia.lanyangdianzi.obj.StoreGoodsObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.homefragment.PackageDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.myfragment.BannerActivity;
import com.zenmelia.lanyangdianzi.widget.MyScrollView;
import com.zenmelia.lanyangdianzi.widget.PopupWindowView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own listener for four roles: clicks on its own buttons and on the share
 * popup's buttons, scroll events used to pin the buy bar, ShareSDK results, and the UIHandler
 * messages that carry those results back to handleMessage.
 */
@SuppressLint("ShowToast")
public class StoreDetailsActivity extends BaseInteractActivity implements
        View.OnClickListener, MyScrollView.OnScrollListener, PlatformActionListener, Handler.Callback {
    /**
     * ll_buy is the buy bar's place in the scrolling content; onScroll moves ll_buy_top over it so
     * a copy stays at the top of the screen once the user scrolls past it.
     */
    private LinearLayout ll_buy, ll_buy_top;
    private TextView tv_goods;
    private HomeListAdapter homeListAdapter;
    private GoodsListAdapter goodsListAdapter;
    private MyScrollView myScrollView;
    private ImageView iv_brush, iv_call, iv_bnck, iv_collect, iv_store_details, iv_close;
    private LinearLayout ll_zan, ll_look_img, ll_look_map, ll_error_message, ll_store_show, ll_qq, ll_Qzone, ll_WeChat,
            ll_friend_circle, ll_Sina_Weibo, ll_usage_rule, ll_user_time, ll_sign_shop, ll_show_shop, ll_sharepop;
    private View view;

    private TextView tv_store_package_name, tv_store_rebate, tv_zan_number,
            tv_img_number, tv_read_number, tv_content, tv_store_rebates, tv_contents, tv_read_numbers, tv_purchasing_date, tv_usage_rule,
            tv_store_name, tv_tell, tv_address, tv_distence;
    private ListView lv_about_store, lv_goods;

    private PopupWindow pop = null;
    /**
     * Stays null until a STORE_DETAILS response arrives, and stays null with no network, so the
     * map, call, image and share paths check it before use.
     */
    private ShopDetailObj shopDetailObj;
    /**
     * Both values are replaced when a related shop is tapped, so the screen reloads in place for
     * another shop; shop_type alone decides whether the goods list is shown.
     */
    private String shop_id;
    private String shop_type;
    private ArrayList<StoreGoodsObj> goodlist;
    private ArrayList<String> list;
    private ArrayList<HomeListObj> linkLists;
    private User user;
    /**
     * Non-null only while the share popup is open: it is created on the share button tap and set
     * back to null by the popup's dismiss listener.
     */
    private PopupWindowView pwv;

    private TextView title;
    /**
     * Refilled on every share tap in onClick and then read by share, canShare and handleMessage,
     * so it always describes the most recent share.
     */
    private ShareObj shareData = new ShareObj();//分享
    /**
     * For MSG_ACTION_CALLBACK, arg1 carries the outcome set by the ShareSDK callbacks: 0 for
     * error, 1 for complete, 2 for cancel.
     */
    private static final int MSG_ACTION_CALLBACK = 1;//更新界面
    private static final int MSG_CANCEL_NOTIFY = 2;//取消通知
    private static final int MSG_TOAST = 3;
    private PopupWindowView popData = null;
    private LayoutInflater inflater;
    /**
     * Empty until the logo has been written to the image loader's disk cache; canShare falls back
     * to a text share while it is empty or the file is missing.
     */
    private String imagepath = "";
    private Bitmap bitmapLog;
    private String latitude, longitude;
    /**
     * Distance in kilometres, set by setData only when the server's distance string is longer than
     * three characters.
     */
    private double distence = 0;


    /**
     * Supplies this screen's layout to the base activity. StoreDetails reads user, which findView
     * assigns, so findView has to run before getData's request.
     */
    public StoreDetailsActivity() {
        super(R.layout.act_store_details, false);
    }


    /**
     * Dispatches every server response on its interface code, the same code each request method
     * gives its BaseAsyncTask. Only STORE_DETAILS changes the screen's data; the error, like and
     * collect replies show the server's message, and a like reply also bumps the visible counter.
     */
    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.STORE_DETAILS:
                shopDetailObj = (ShopDetailObj) res.getData();
                goodlist = new ArrayList<StoreGoodsObj>();
                goodlist.clear();
                goodlist = shopDetailObj.getGoods_list();
                // Shop type "5" swaps ll_sign_shop for ll_show_shop, but setData runs later in
                // this case and sets ll_sign_shop's visibility again from the use-time and
                // use-rule flags, so its result is the one that stays.
                if (shopDetailObj.getDetail().getShop_type().equals("5")) {
                    ll_sign_shop.setVisibility(View.GONE);
                    ll_show_shop.setVisibility(View.VISIBLE);
                }
                // Compares the shop_type that came from the intent or from a tapped related shop,
                // not the type in the response. When the intent gave no shop_type it is null, so
                // the goods list and its heading are hidden.
                if ("3".equals(shop_type)) {
                    if (goodlist.size() == 0) {
                        lv_goods.setVisibility(View.GONE);
                        tv_goods.setVisibility(View.GONE);
                    } else {
                        tv_goods.setVisibility(View.VISIBLE);
                        lv_goods.setVisibility(View.VISIBLE);

                    }
                    goodsListAdapter = new GoodsListAdapter(StoreDetailsActivity.this, goodlist);
                    lv_goods.setAdapter(goodsListAdapter);
                    goodsListAdapter.notifyDataSetChanged();
                    // The one-argument overload reads goodsListAdapter; with no goods it sets the
                    // list's height to 0 instead of leaving it unchanged.
                    setListViewHeightBasedOnChildren(lv_goods);
                    lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Opens PackageDetailsActivity for the tapped goods item, passing the
                            // item's id under the key "shop_id".
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("shop_id", goodlist.get(position).getId());
                            startActivity(PackageDetailsActivity.class, map);
                            // Scrolls back near the top and drops the scroll view's focus, then
                            // sizes the goods list again from its adapter.
                            myScrollView.smoothScrollTo(0, 20);
                            myScrollView.setFocusable(false);
                            setListViewHeightBasedOnChildren(lv_goods, goodsListAdapter);

                        }
                    });
                } else {
                    lv_goods.setVisibility(View.GONE);
                    tv_goods.setVisibility(View.GONE);
                }
                linkLists = new ArrayList<HomeListObj>();
                linkLists.clear();
                linkLists = shopDetailObj.getLink_list();
                // An empty related list is hidden, and the two-argument sizing call below returns
                // early for it, leaving its height unchanged.
                if (linkLists.size() == 0) {
                    lv_about_store.setVisibility(View.GONE);
                }
                homeListAdapter = new HomeListAdapter(StoreDetailsActivity.this, linkLists);

                lv_about_store.setAdapter(homeListAdapter);
                homeListAdapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(lv_about_store, homeListAdapter);
                lv_about_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (NetworkUtils.isNetworkConnected(StoreDetailsActivity.this)) {
                            // Related shops of types "4" and "5" open StoreShowDetailsActivity;
                            // any other type reloads this activity for the new shop by replacing
                            // shop_id and shop_type and requesting the details again.
                            if (!linkLists.get(position).getShop_type().equals("4") && !linkLists.get(position).getShop_type().equals("5")) {
                                shop_id = linkLists.get(position).getShop_id();
                                shop_type = linkLists.get(position).getShop_type();
                                StoreDetails();
                            } else {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("shop_id", linkLists.get(position).getShop_id());
                                startActivity(StoreShowDetailsActivity.class, map);

                            }
                        } else {
                            showToast("无网络链接");
                        }

                        myScrollView.smoothScrollTo(0, 20);
                        myScrollView.setFocusable(false);

                    }
                });

                // setData runs after both lists are built and reads shopDetailObj, which was
                // assigned at the start of this case.
                setData();
                break;
            case InterfaceFinals.STORE_ERROR:
                Toast.makeText(StoreDetailsActivity.this, res.getError_desc(), Toast.LENGTH_SHORT).show();
                break;
            case InterfaceFinals.STORE_ZAN:
                Toast.makeText(StoreDetailsActivity.this, res.getError_desc(), Toast.LENGTH_SHORT).show();
                // The counter is read back from the view, so "12" becomes "13"; text that is not a
                // plain integer makes parseInt throw NumberFormatException.
                int zan = Integer.parseInt(tv_zan_number.getText().toString());
                tv_zan_number.setText(String.valueOf(zan + 1));
                break;
            case InterfaceFinals.STORE_COLLECT:
                Toast.makeText(StoreDetailsActivity.this, res.getError_desc(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void getData() {
        // Two ways to start this screen: a serializable HashMap under "data" with "shop_id" and
        // "shop_type", or a plain "shop_id" extra. In the second case shop_type stays null.
        HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        if (null != map) {
            shop_id = map.get("shop_id");
            shop_type = map.get("shop_type");
        } else {
            shop_id = getIntent().getExtras().getString("shop_id");
        }
        // With no network the request is skipped and shopDetailObj stays null, which the layout
        // listener in findView and the click handlers allow for.
        if (NetworkUtils.isNetworkConnected(StoreDetailsActivity.this)) {
            StoreDetails();
        } else {
            showToast("无网络链接");
        }
    }

    /**
     * Gives a ListView that sits in the scroll view a fixed height equal to the sum of its rows,
     * so every row shows without the list scrolling on its own. Every row is taken to be as tall
     * as row 0: a first row measured at 120 px and 5 rows give 600 px. With no adapter or no rows
     * it returns without changing the height.
     */
    public void setListViewHeightBasedOnChildren(ListView parent, Adapter adapter) {
        if (null == adapter || adapter.getCount() == 0) {
            return;
        }

        int totalHeight = 0;
        View fatherlistItem = adapter.getView(0, null, parent);
        // measure(0, 0) passes an UNSPECIFIED spec on both axes, so the row reports the height it
        // wants and not a height limited by the parent.
        fatherlistItem.measure(0, 0);//计算子项View 的宽高
        for (int i = 0; i < adapter.getCount(); i++) {
            totalHeight += fatherlistItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = parent.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = totalHeight;
        parent.setLayoutParams(params);
    }

    /**
     * Same sizing as the two-argument form, but fixed to goodsListAdapter. A missing or empty
     * adapter sets the height to 0 and collapses the list.
     */
    public void setListViewHeightBasedOnChildren(ListView parent) {
        if (null == goodsListAdapter || goodsListAdapter.getCount() == 0) {


            int totalHeight = 0;
            ViewGroup.LayoutParams params = parent.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = totalHeight;
            parent.setLayoutParams(params);
        } else {

            int totalHeight = 0;
            View fatherlistItem = goodsListAdapter.getView(0, null, parent);
            fatherlistItem.measure(0, 0);//计算子项View 的宽高
            for (int i = 0; i < goodsListAdapter.getCount(); i++) {
                totalHeight += fatherlistItem.getMeasuredHeight(); //统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = parent.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = totalHeight;
            parent.setLayoutParams(params);

        }
    }


    /**
     * Binds the views and wires the listeners. The share popup's content view is inflated here
     * once; its buttons get this activity as their click listener, so all popup taps land in
     * onClick.
     */
    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.store_details));
        // user is read by every request method for its session id, and by the share code for the
        // user code.
        user = ((EmptyApplication) getApplication()).getUserData();
        ll_sign_shop = (LinearLayout) findViewById(R.id.ll_sign_shop);
        ll_show_shop = (LinearLayout) findViewById(R.id.ll_show_shop);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        ll_buy_top = (LinearLayout) findViewById(R.id.ll_buy_top);
        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
        tv_goods = (TextView) findViewById(R.id.tv_goods);

        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_collect.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_zan));
        iv_collect.setOnClickListener(this);
        iv_brush = (ImageView) findViewById(R.id.iv_brush);
        iv_brush.setBackgroundDrawable(getResources().getDrawable(R.drawable.share));
        iv_brush.setOnClickListener(this);
        iv_call = (ImageView) findViewById(R.id.iv_call);
        iv_call.setOnClickListener(this);
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        iv_store_details = (ImageView) findViewById(R.id.iv_store_details);
        tv_store_package_name = (TextView) findViewById(R.id.tv_store_package_name);
        tv_store_rebate = (TextView) findViewById(R.id.tv_store_rebate);
        tv_zan_number = (TextView) findViewById(R.id.tv_zan_number);
        tv_img_number = (TextView) findViewById(R.id.tv_img_number);
        tv_read_number = (TextView) findViewById(R.id.tv_read_number);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_read_numbers = (TextView) findViewById(R.id.tv_read_numbers);
        tv_store_rebates = (TextView) findViewById(R.id.tv_store_rebates);
        tv_contents = (TextView) findViewById(R.id.tv_contents);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_tell = (TextView) findViewById(R.id.tv_tell);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_distence = (TextView) findViewById(R.id.tv_distence);
        ll_user_time = (LinearLayout) findViewById(R.id.ll_user_time);
        ll_usage_rule = (LinearLayout) findViewById(R.id.ll_usage_rule);
        tv_purchasing_date = (TextView) findViewById(R.id.tv_purchasing_date);
        tv_usage_rule = (TextView) findViewById(R.id.tv_usage_rule);
        ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
        ll_zan.setOnClickListener(this);
        ll_look_img = (LinearLayout) findViewById(R.id.ll_look_img);
        ll_look_img.setOnClickListener(this);
        ll_look_map = (LinearLayout) findViewById(R.id.ll_look_map);
        ll_look_map.setOnClickListener(this);
        ll_error_message = (LinearLayout) findViewById(R.id.ll_error_message);
        ll_error_message.setOnClickListener(this);
        ll_store_show = (LinearLayout) findViewById(R.id.ll_store_show);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        lv_about_store = (ListView) findViewById(R.id.lv_about_store);
        view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.share_popwindow, null);
        ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        ll_qq.setOnClickListener(this);
        ll_Qzone = (LinearLayout) view
                .findViewById(R.id.ll_Qzone);
        ll_Qzone.setOnClickListener(this);
        ll_WeChat = (LinearLayout) view
                .findViewById(R.id.ll_WeChat);
        ll_WeChat.setOnClickListener(this);
        ll_friend_circle = (LinearLayout) view
                .findViewById(R.id.ll_friend_circle);
        ll_friend_circle.setOnClickListener(this);
        ll_Sina_Weibo = (LinearLayout) view
                .findViewById(R.id.ll_Sina_Weibo);
        ll_Sina_Weibo.setOnClickListener(this);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        // Starts the scroll view near the top and takes its focus away; the same two calls follow
        // each list-item tap.
        myScrollView.smoothScrollTo(0, 20);
        myScrollView.setFocusable(false);
        myScrollView.setOnScrollListener(this);
        findViewById(R.id.ll_store_show).setEnabled(true);
        // Runs on every layout pass of ll_store_show. Once the details exist it rewrites both
        // copies of the rebate, content and view-count texts, so tv_read_number ends up with the
        // "浏览:" prefix rather than the bare count setData writes. It then re-pins the buy bar for
        // the current scroll position.
        findViewById(R.id.ll_store_show).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (shopDetailObj != null) {
                    tv_store_rebate.setText("返成交额的" + shopDetailObj.getDetail().getRebate_rate() + "%");
                    tv_read_number.setText("浏览:" + shopDetailObj.getDetail().getView_times());
                    tv_content.setText("到店支付,提单返现");
                }
                onScroll(myScrollView.getScrollY());
                if (shopDetailObj != null) {
                    tv_store_rebates.setText("返成交额的" + shopDetailObj.getDetail().getRebate_rate() + "%");
                    tv_contents.setText("到店支付,提单返现");
                    tv_read_numbers.setText("浏览数:" + shopDetailObj.getDetail().getView_times());
                }
            }
        });
    }

    /**
     * Needs shopDetailObj to be set, which onSuccess does just before calling it. It fills the
     * header, contact, distance and rule views and starts loading the logo both for display and
     * for the share image.
     */
    public void setData() {
        if (null != shopDetailObj.getDetail().getLogo()) {

            displayImage(iv_store_details, shopDetailObj.getDetail().getLogo());
            // The logo is loaded off the UI thread and, once loaded, written to the disk cache so a
            // local file path exists for sharing. If the logo is null, fails to load or the cache
            // call throws, imagepath keeps its previous value.
            ImageLoader.getInstance().loadImage(shopDetailObj.getDetail().getLogo(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    bitmapLog = loadedImage;
                    try {
                        // An empty URI skips the save, but the cache lookup below still runs.
                        if (!imageUri.isEmpty()) {
                            ImageLoader.getInstance().getDiskCache().save(imageUri, bitmapLog);
                        }
                        File imageptho = ImageLoader.getInstance().getDiskCache().get(imageUri);
                        imagepath = imageptho.getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        tv_zan_number.setText(shopDetailObj.getDetail().getZan_num());
        // The image count shown is the size of the image list that ll_look_img hands to
        // BannerActivity.
        tv_img_number.setText(shopDetailObj.getImg_list().size() + "");
        tv_store_package_name.setText(shopDetailObj.getDetail().getCompany());
        tv_store_rebate.setText("返成交额的" + shopDetailObj.getDetail().getRebate_rate() + "%");
        tv_read_number.setText(shopDetailObj.getDetail().getView_times());
        tv_content.setText("到店支付，提单返现");
        tv_store_name.setText(shopDetailObj.getDetail().getCompany());
        tv_tell.setText(shopDetailObj.getDetail().getTel());
        tv_address.setText(shopDetailObj.getDetail().getAddr());
        // Distance strings longer than three characters are read as metres and shown in
        // kilometres: "1523" gives 1.523 and "1.523km". Shorter ones are shown as they are, so
        // "850" gives "850m".
        if (shopDetailObj.getDistance().length() > 3) {
            distence = Double.valueOf(shopDetailObj.getDistance()) / 1000;
            tv_distence.setText(String.valueOf(distence) + "km");
        } else {
            tv_distence.setText(shopDetailObj.getDistance() + "m");
        }

        if (shopDetailObj.getDistance().length() > 3) {
            distence = Double.valueOf(shopDetailObj.getDistance()) / 1000;
            tv_distence.setText(String.valueOf(distence) + "km");
        } else {
            tv_distence.setText(shopDetailObj.getDistance() + "m");
        }
        // The sign-shop block hides only when both the use-time and use-rule statuses are "2"; any
        // other pair shows it. Each of the two rows below is shown only when its own status is
        // "1".
        if (shopDetailObj.getDetail().getUseTime_status().equals("2") && shopDetailObj.getDetail().getUseRule_status().equals("2")) {
            ll_sign_shop.setVisibility(View.GONE);
        } else {
            ll_sign_shop.setVisibility(View.VISIBLE);
        }

        if (shopDetailObj.getDetail().getUseTime_status().equals("1")) {
            ll_user_time.setVisibility(View.VISIBLE);
            tv_purchasing_date.setText(shopDetailObj.getDetail().getUse_time());
        } else {
            ll_user_time.setVisibility(View.GONE);
        }
        if (shopDetailObj.getDetail().getUseRule_status().equals("1")) {
            ll_usage_rule.setVisibility(View.VISIBLE);
            tv_usage_rule.setText(shopDetailObj.getDetail().getUse_rule());
        } else {
            ll_usage_rule.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshView() {
    }

    @Override
    @SuppressLint("ShowToast")
    public void onClick(View v) {
        String platName = "";
        switch (v.getId()) {
            case R.id.iv_bnck:
                // Result code 1 is returned to the caller before the screen closes.
                setResult(1);
                finish();
                break;
            case R.id.ll_look_map:
                if (shopDetailObj == null) {
                    break;
                }
                // Passes the shop's coordinates, name, raw distance string, type, id and rebate
                // rate to the map screen under these keys.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("longitude", shopDetailObj.getDetail().getShop_longitude());
                map.put("latitude", shopDetailObj.getDetail().getShop_latitude());
                map.put("storename", shopDetailObj.getDetail().getCompany());
                map.put("distence", shopDetailObj.getDistance());
                map.put("shop_type", shopDetailObj.getDetail().getShop_type());
                map.put("shop_id", shop_id);
                map.put("rebate_rate", shopDetailObj.getDetail().getRebate_rate());
                startActivity(StoreDetailsLocationActivtiy.class, map);
                break;
            case R.id.iv_call:
                if (shopDetailObj == null) {
                    break;
                }
                // android.intent.action.CALL dials straight away instead of opening the dialer, so
                // it needs the CALL_PHONE permission to be granted.
                Intent intent = new Intent("android.intent.action.CALL", Uri
                        .parse("tel:" + shopDetailObj.getDetail().getTel()));
                startActivity(intent);
                break;
            case R.id.ll_zan:
                StoreZan();
                break;
            case R.id.ll_look_img:
                // Opens the gallery only when there is at least one image, so an empty image list
                // makes the tap do nothing.
                if (shopDetailObj != null && shopDetailObj.getImg_list().size() > 0) {
                    HashMap<Object, Object> map1 = new HashMap<Object, Object>();
                    map1.put("img_list", shopDetailObj.getImg_list());
                    startActivity(BannerActivity.class, map1);
                }
                break;
            case R.id.ll_error_message:
                errorMessage();
                break;
            // Share buttons live inside the popup, so pwv is non-null whenever one can be tapped;
            // a non-empty platName triggers the share after the switch once the details have
            // arrived.
            case R.id.ll_WeChat:
                platName = Wechat.NAME;
                pwv.popupWindowDismiss();
                break;
            case R.id.ll_friend_circle:
                platName = WechatMoments.NAME;
                pwv.popupWindowDismiss();
                break;
            case R.id.ll_Sina_Weibo:
                platName = SinaWeibo.NAME;
                pwv.popupWindowDismiss();
                break;
            case R.id.ll_qq:
                platName = QQ.NAME;
                pwv.popupWindowDismiss();
                break;
            case R.id.ll_Qzone:
                platName = QZone.NAME;
                pwv.popupWindowDismiss();
                break;
            case R.id.iv_close:
                pwv.popupWindowDismiss();
                break;
            case R.id.iv_collect:
                StoreCollect();
                break;
            case R.id.iv_brush:
                // A second tap while the popup is open changes nothing; the dismiss listener
                // clears pwv so the next tap builds a new popup.
                if (pwv == null) {
                    pwv = new PopupWindowView(this, w, h, view, ll_store_show, 2);
                    pwv.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            pwv = null;
                        }
                    });
                }
                break;
        }
        // The share text joins the company name and the rebate rate, for example a rate of "5"
        // gives ",消费马上返利5%" after the name. The link is EmptyApplication.shardUrl followed by the
        // user code, and the image is whatever logo file has been cached by now.
        if (!TextUtils.isEmpty(platName) && shopDetailObj != null) {
            String imgFilePath = imagepath;
            shareData.setPlatName(platName);
            shareData.setContent(shopDetailObj.getDetail().getCompany() + ",消费马上返利" + shopDetailObj.getDetail().getRebate_rate() + "%");
            shareData.setUrl(EmptyApplication.shardUrl + user.getUser_code());
            shareData.setImagePath(imgFilePath);

            share();
        }
    }

    /**
     * Requests the shop's details for shop_id, sending the session and the app-wide coordinates so
     * the server can return a distance. The reply arrives in onSuccess under STORE_DETAILS.
     */
    public void StoreDetails() {
        Type t = new TypeToken<BaseModel<ShopDetailObj>>() {
        }.getType();
        BaseAsyncTask<ShopDetailObj> task = new BaseAsyncTask<ShopDetailObj>(this, t, InterfaceFinals.STORE_DETAILS, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", user.getSession());
        datas.put("shop_id", shop_id);
        datas.put("longitude", String.valueOf(EmptyApplication.longitude));
        datas.put("latitude", String.valueOf(EmptyApplication.latitude));

        task.execute(datas);
    }

    /**
     * Reports a problem with the current shop; type is the code chosen in the errorMessage dialog,
     * from 1 to 4, and the reply only shows the server's message.
     */
    public void StoreError(int type) {
        Type t = new TypeToken<BaseModel<ShopDetailObj>>() {
        }.getType();
        BaseAsyncTask<ShopDetailObj> task = new BaseAsyncTask<ShopDetailObj>(this, t, InterfaceFinals.STORE_ERROR, false, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", user.getSession());
        datas.put("shop_id", shop_id);
        datas.put("error_type", type + "");
        task.execute(datas);
    }

    /**
     * Sends a like for the current shop; onSuccess adds one to the shown count when the reply
     * arrives.
     */
    public void StoreZan() {
        Type t = new TypeToken<BaseModel<ShopDetailObj>>() {
        }.getType();
        BaseAsyncTask<ShopDetailObj> task = new BaseAsyncTask<ShopDetailObj>(this, t, InterfaceFinals.STORE_ZAN, false, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", user.getSession());
        datas.put("shop_id", shop_id);
        task.execute(datas);
    }

    /**
     * Sends a collect request for the current shop; the reply only shows the server's message.
     */
    public void StoreCollect() {
        Type t = new TypeToken<BaseModel<ShopDetailObj>>() {
        }.getType();
        BaseAsyncTask<ShopDetailObj> task = new BaseAsyncTask<ShopDetailObj>(this, t, InterfaceFinals.STORE_COLLECT, false, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", user.getSession());
        datas.put("shop_id", shop_id);
        task.execute(datas);
    }

    /**
     * Opens the error-report dialog. Each of the four report options sends StoreError with its own
     * code and closes the dialog; the cancel option closes it without sending anything.
     */
    public void errorMessage() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View poperror = factory.inflate(R.layout.pop_error, null);
        // The builder's show() creates and displays an empty dialog; its window content is then
        // replaced by the inflated layout, so none of the builder's title or buttons are used.
        final Dialog dialog = new AlertDialog.Builder(this).show();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(poperror);

        TextView tv_repetition = (TextView) poperror.findViewById(R.id.tv_repetition);
        TextView tv_close = (TextView) poperror.findViewById(R.id.tv_close);
        TextView tv_location_error = (TextView) poperror.findViewById(R.id.tv_location_error);
        TextView tv_tell_error = (TextView) poperror.findViewById(R.id.tv_tell_error);
        TextView tv_cancel = (TextView) poperror.findViewById(R.id.tv_cancel);
        // Codes by option: tv_repetition sends 1, tv_close 2, tv_location_error 3 and
        // tv_tell_error 4.
        tv_repetition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StoreError(1);
                dialog.dismiss();
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StoreError(2);
                dialog.dismiss();
            }
        });

        tv_location_error.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StoreError(3);
                dialog.dismiss();
            }
        });

        tv_tell_error.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StoreError(4);
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    @Override
    public void onScroll(int scrollY) {
        int mBuyLayout2ParentTop = Math.max(scrollY, ll_buy.getTop());
        ll_buy_top.layout(0, mBuyLayout2ParentTop, ll_buy_top.getWidth(), mBuyLayout2ParentTop + ll_buy_top.getHeight());
    }

    /**
     * 用来显示操作进度的通知
     *
     * @param cancelTime 通知自动取消前的延迟(毫秒)
     * @param stringId   通知文字的资源ID
     */
    private void showNotification(long cancelTime, int stringId) {
        try {
            // 获取通知文字
            String text = getResources().getString(stringId);
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
            final int id = 165191050;
            // Cancelling the fixed id first means each call replaces the previous notification
            // instead of stacking a new one.
            nm.cancel(id);
            long when = System.currentTimeMillis();//分享的当前时间戳
            Notification notification = new Notification(R.drawable.ic_launcher, text, when);

            // 设置通知的事件消息
            PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);//创建PendingIntent设置通知的内容
            notification.setLatestEventInfo(app, text, text, pi);
            // FLAG_AUTO_CANCEL removes the notification when the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);
            // A positive delay schedules MSG_CANCEL_NOTIFY, which handleMessage handles by
            // cancelling this id. Zero or a negative delay leaves the notification until it is
            // tapped or cleared. Any exception here is printed and ignored.
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                UIHandler.sendMessageDelayed(msg, cancelTime, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     */
    private void share() {
        // Shares through the installed client when ShareSDK reports a valid one. Without a client,
        // QZone and SinaWeibo still go on to canShare, QQ and the two WeChat targets only show an
        // install prompt, and any other platform does nothing.
        Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
        String name = plat.getName();
        if (plat.isClientValid()) {
            canShare(plat);

        } else {
            if (name.equals("QZone")) {
                canShare(plat);
            }
            if (name.equals("QQ")) {
                showToast("请安装QQ客户端");
            }
            if (name.equals("WechatMoments") || name.equals("Wechat")) {
                showToast("请安装微信客户端");
            }
            if (name.equals("SinaWeibo")) {
                canShare(plat);
            }

        }
    }

    /**
     * Picks the share type from what shareData holds and then builds each platform's own
     * parameters. Only the two WeChat targets use shareType; the QQ, QZone and Weibo branches set
     * their fields directly.
     */
    private void canShare(Platform plat) {
        int shareType = Platform.SHARE_TEXT;
        // With a cached logo file and a non-empty link, the type becomes SHARE_WEBPAGE. With no
        // local file and no image URL it stays SHARE_TEXT. A ".gif" path gives SHARE_EMOJI only
        // when the link is empty, which cannot happen for shares started from onClick because the
        // link always has the user code appended.
        if (TextUtils.isEmpty(shareData.getImagePath()) || !new File(shareData.getImagePath()).exists()) {

            if (!TextUtils.isEmpty(shareData.getImageUrl())) {
                shareType = Platform.SHARE_IMAGE;
                if (!TextUtils.isEmpty(shareData.getUrl())) {
                    shareType = Platform.SHARE_WEBPAGE;
                } else if (shareData.getImagePath().endsWith(".gif")) {
                    shareType = Platform.SHARE_EMOJI;
                }
            }
        } else {
            shareType = Platform.SHARE_IMAGE;
            if (!TextUtils.isEmpty(shareData.getUrl())) {
                shareType = Platform.SHARE_WEBPAGE;
            } else if (shareData.getImagePath().endsWith(".gif")) {
                shareType = Platform.SHARE_EMOJI;
            }
        }
        if (equals(this)) {
            showNotification(2000, R.string.sharing);
        }
        // Results for this share come back to onComplete, onError or onCancel on this activity.
        plat.setPlatformActionListener(this);

        // The Weibo post uses the link as its text and title link and puts it after the prefix in
        // the title; the cached logo path is passed as the image.
        if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.imageUrl = shareData.getImageUrl();
            sp.imagePath = shareData.getImagePath();
            sp.setText(shareData.getUrl());
            sp.setTitleUrl(shareData.getUrl());
            sp.setTitle("汇惠圈" + shareData.getUrl());
            plat.SSOSetting(true);
            plat.share(sp);

        } else if (QZone.NAME.equals(shareData.getPlatName())) {
            QZone.ShareParams qzoneSp = new QZone.ShareParams();
            qzoneSp.text = shareData.getContent();
            qzoneSp.imagePath = shareData.getImagePath();
            qzoneSp.imageUrl = shareData.getImageUrl();
            qzoneSp.titleUrl = shareData.getUrl(); //标题的超链接
            qzoneSp.title = " ";
            plat.SSOSetting(true);
            plat.share(qzoneSp);

        } else if (QQ.NAME.equals(shareData.getPlatName())) {
            QQ.ShareParams qq = new QQ.ShareParams();
            qq.text = shareData.getContent();
            qq.imagePath = shareData.getImagePath();
            qq.imageUrl = shareData.getImageUrl();
            qq.titleUrl = shareData.getUrl();

            plat.SSOSetting(true);
            plat.share(qq);

        } else if (Wechat.NAME.equals(shareData.getPlatName())) {
            // imagePath is set again after the type check, so only imageUrl depends on the share
            // being SHARE_IMAGE; the link goes in url.
            Wechat.ShareParams wechatSp = new Wechat.ShareParams();
            wechatSp.shareType = shareType;
            if (shareType == Platform.SHARE_IMAGE) {
                wechatSp.imagePath = shareData.getImagePath();
                wechatSp.imageUrl = shareData.getImageUrl();
            }
            wechatSp.text = shareData.getContent();
            wechatSp.imagePath = shareData.getImagePath();
            wechatSp.url = shareData.getUrl();//要跳转到的网址
            plat.share(wechatSp);

        } else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
            // Moments uses the share content both as text and as title, and otherwise fills the
            // same fields as the WeChat branch.
            WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
            momentsSp.shareType = shareType;
            if (shareType == Platform.SHARE_IMAGE) {
                momentsSp.imagePath = shareData.getImagePath();
                momentsSp.imageUrl = shareData.getImageUrl();
            }
            momentsSp.text = shareData.getContent();
            momentsSp.title = shareData.getContent();
            momentsSp.imagePath = shareData.getImagePath();
            momentsSp.url = shareData.getUrl();
            plat.share(momentsSp);
        }
    }


    @Override
    public void onCancel(Platform platform, int action) {

        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // arg1 = 1 marks success; obj holds the result map, which handleMessage does not read.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 1;

        msg.arg2 = action;
        msg.obj = result;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Prints the error, forwards arg1 = 0 to handleMessage and logs the failure with ShareSDK.
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 0;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ACTION_CALLBACK: {
                switch (msg.arg1) {
                    case 0: {
                        showNotification(2000, R.string.ShareFail);
                    }
                    break;
                    case 1: {
                        // On success, Weibo shows a toast only, and every other platform shows a
                        // success notification. WechatMoments also gets a toast and a second
                        // notification, which replaces the first one because both use the same id.
                        if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
                            showToast("分享成功");
                        } else {
                            showNotification(2000, R.string.ShareSuccess);
                        }
                        if (WechatMoments.NAME.equals(shareData.getPlatName())) {
                            showToast("分享成功");
                            showNotification(2000, R.string.ShareSuccess);
                        }
                    }
                    break;
                    case 2: {
                        showNotification(2000, R.string.ShareStop);
                    }
                    break;
                }
            }
            break;
            case MSG_CANCEL_NOTIFY: {
                // The manager and the id come from the delayed message that showNotification
                // scheduled.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
            case MSG_TOAST: {
                showToast(String.valueOf(msg.obj));
            }
            break;
        }
        return false;
    }
}
