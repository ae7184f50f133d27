/*
 * Shows one shop's details, lets the user like, collect, report errors, call, open the map or
 * photo gallery, and shares the shop to social platforms through ShareSDK. getData picks the shop
 * id from the launching intent and starts the detail request; onSuccess receives every server
 * reply, keyed by interface code, and for the detail reply stores shopDetailObj and calls setData
 * to fill the views. shopDetailObj stays null until that reply arrives, and the click handlers
 * that read it check for this first. Share taps fill shareData in onClick, then share and canShare
 * build platform parameters, and the ShareSDK callbacks are posted back through UIHandler to
 * handleMessage, which shows short-lived notifications.
 */
package com.zenmelia.lanyangdianzi.ui.storefragment;

import android.app.AlertDialog;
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
import com.zenmelia.lanyangdianzi.adapter.HomeListAdapter;
import com.zenmelia.lanyangdianzi.baidulocation.StoreDetailsLocationActivtiy;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.HomeListObj;
import com.zenmelia.lanyangdianzi.obj.ShareObj;
import com.zenmelia.lanyangdianzi.obj.ShopDetailObj;
import com.zenmelia.lanyangdianzi.obj.User;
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
 * 店铺详情
 */
public class StoreShowDetailsActivity extends BaseInteractActivity implements
		View.OnClickListener, MyScrollView.OnScrollListener,
		PlatformActionListener, Handler.Callback {
	private User user;
	/**
	 * Distance in kilometres, set only when setData converts a metre value of more than three
	 * characters.
	 */
	private double distence = 0.0;
	private LinearLayout ll_store_show;
	private LinearLayout ll_show_shop;
	private LinearLayout ll_buy;
	private LinearLayout ll_buy_top;
	private LinearLayout ll_sign_shop;
	private ImageView iv_store_details;
	private TextView tv_store_package_name;
	private TextView tv_store_rebate;
	private TextView tv_zan_number;
	private TextView tv_shop_description;
	private TextView tv_img_number;
	private TextView tv_read_number;
	private TextView tv_read_numbers;
	private TextView tv_content;
	private TextView tv_contents;
	private TextView tv_store_rebates;
	private TextView tv_store_name;
	private TextView tv_tell;
	private TextView tv_address;
	private TextView tv_distence;
	private ImageView iv_collect;
	private ImageView iv_brush;
	private ImageView iv_call;
	private ImageView iv_bnck;
	private LinearLayout ll_zan;
	private LinearLayout ll_error_message;
	private LinearLayout ll_look_img;
	private LinearLayout ll_look_map;
	private PopupWindowView pwv;
	/**
	 * Server reply for this shop; null until the STORE_DETAILS request succeeds, and read by
	 * setData, the global layout listener and several click cases.
	 */
	private ShopDetailObj shopDetailObj;
	private HomeListAdapter homeListAdapter;
	private ArrayList<HomeListObj> linkLists;
	private LayoutInflater inflater;
	private MyScrollView myScrollView;
	// 店铺id
	private String shop_id;
	private String shop_type;
	private TextView title;
	/**
	 * Platform buttons inside the inflated share popup, not the activity layout; each one routes
	 * back to onClick.
	 */
	private LinearLayout ll_Qzone, ll_WeChat, ll_friend_circle, ll_Sina_Weibo,
			ll_qq;
	private ImageView iv_close;
	private View view;
	private PopupWindow pop = null;
	private ArrayList<String> list;
	/**
	 * Reused for every share: onClick overwrites platform, content, URL and image path before each
	 * call to share, and canShare reads it back.
	 */
	private ShareObj shareData = new ShareObj();
	private PopupWindowView popData = null;
	private String longitude, latitude;
	/**
	 * Message codes handled by handleMessage; MSG_TOAST is never posted in this class.
	 */
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;
	private Bitmap bitmapLog;
	/**
	 * Local disk-cache path of the shop logo, filled by the image loader callback; stays empty
	 * until the logo is saved, and canShare then picks a text share.
	 */
	private String imagepath = "";

	/**
	 * Passes the layout to the base activity; the boolean's meaning is set by
	 * BaseInteractActivity.
	 */
	public StoreShowDetailsActivity() {
		super(R.layout.act_store_show_details, false);

	}

	@Override
	public void onSuccess(BaseModel res) {
		// Every request in this class uses this activity as its callback, so the interface code
		// tells which request finished. The error, like and collect replies only show the server's
		// message text.
		switch (res.getInfCode()) {
		case InterfaceFinals.STORE_DETAILS:
			shopDetailObj = (ShopDetailObj) res.getData();
			setData();

			break;
		case InterfaceFinals.STORE_ERROR:
			Toast.makeText(this, res.getError_desc(), Toast.LENGTH_SHORT).show();
			break;
		case InterfaceFinals.STORE_ZAN:
			Toast.makeText(this, res.getError_desc(), Toast.LENGTH_SHORT).show();
			// The like count is bumped locally instead of reloading details, so the label must
			// hold a plain integer, as set from getZan_num in setData.
			int zan = Integer.parseInt(tv_zan_number.getText().toString());
			tv_zan_number.setText(String.valueOf(zan + 1));
			break;
		case InterfaceFinals.STORE_COLLECT:
			Toast.makeText(this, res.getError_desc(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取从上一个界面中传递过来的数据
	 * 
	 * @return void
	 */
	@Override
	protected void getData() {

		// A HashMap extra named "data" takes priority; only without it is shop_id read straight
		// from the extras bundle.
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("data");
		if (map != null) {
			shop_id = map.get("shop_id");
		} else {
			shop_id = getIntent().getExtras().getString("shop_id");
		}

		// Without a connection nothing is requested, so shopDetailObj stays null. Click handlers
		// that read it do nothing until it has been loaded.
		if (NetworkUtils.isNetworkConnected(StoreShowDetailsActivity.this)) {
			StoreDetails();
		} else {
			showToast("无网络链接");
		}
	}

	/**
	 * 手动重新设置ListView的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView parent,
			Adapter adapter) {

		// A null or empty adapter leaves the list height unchanged.
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}

		int totalHeight = 0;

		// Only the first row is built and measured, and its height is added once per item, so the
		// total is right only when all rows are the same height; for example 5 rows of 120px give
		// 600px.
		View fatherlistItem = adapter.getView(0, null, parent);
		fatherlistItem.measure(0, 0);
		for (int i = 0; i < adapter.getCount(); i++) {

			totalHeight += fatherlistItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		// 参数parems是子布局，重新设置为listView的高
		ViewGroup.LayoutParams params = parent.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = totalHeight;
		parent.setLayoutParams(params);
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.store_details));
		user = ((EmptyApplication) getApplication()).getUserData();
		ll_sign_shop = (LinearLayout) findViewById(R.id.ll_sign_shop);
		ll_show_shop = (LinearLayout) findViewById(R.id.ll_show_shop);
		tv_shop_description = (TextView) findViewById(R.id.tv_shop_description);
		tv_read_numbers = (TextView) findViewById(R.id.tv_read_numbers);
		tv_store_rebates = (TextView) findViewById(R.id.tv_store_rebates);
		tv_contents = (TextView) findViewById(R.id.tv_contents);
		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
		ll_buy_top = (LinearLayout) findViewById(R.id.ll_buy_top);
		ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
		myScrollView.setOnScrollListener(this);
		myScrollView.smoothScrollTo(0, 20);
		myScrollView.setFocusable(false);
		ll_store_show = (LinearLayout) findViewById(R.id.ll_store_show);
		// The share popup content is inflated once here and reused by every PopupWindowView that
		// iv_brush creates.
		view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.share_popwindow, null);
		ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
		ll_qq.setOnClickListener(this);
		ll_Qzone = (LinearLayout) view.findViewById(R.id.ll_Qzone);
		ll_Qzone.setOnClickListener(this);
		ll_WeChat = (LinearLayout) view.findViewById(R.id.ll_WeChat);
		ll_WeChat.setOnClickListener(this);
		ll_friend_circle = (LinearLayout) view
				.findViewById(R.id.ll_friend_circle);
		ll_friend_circle.setOnClickListener(this);
		ll_Sina_Weibo = (LinearLayout) view.findViewById(R.id.ll_Sina_Weibo);
		ll_Sina_Weibo.setOnClickListener(this);
		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		// 监听一个view在界面上绘制完毕
		ViewTreeObserver vto = findViewById(R.id.ll_store_show)
				.getViewTreeObserver();
		// Runs after each layout pass, so the floating buy bar is re-pinned whenever the view tree
		// changes size, not only on scroll. The rebate text override only applies once details
		// exist and the rate string is exactly "0.0".
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (shopDetailObj != null
						&& shopDetailObj.getDetail().getRebate_rate().equals("0.0")) {
					tv_store_rebate.setText("暂不支持提单");
					tv_read_number.setText("浏览:"
							+ shopDetailObj.getDetail().getView_times());
					tv_content.setVisibility(View.INVISIBLE);
				}

				// Reapplies the current scroll offset so ll_buy_top stays at the position onScroll
				// would give it after a relayout.
				onScroll(myScrollView.getScrollY());
				if (shopDetailObj != null
						&& shopDetailObj.getDetail().getRebate_rate()
								.equals("0.0")) {
					tv_store_rebate.setText("暂不支持提单");
					tv_read_number.setText("浏览:"
							+ shopDetailObj.getDetail().getView_times());
					tv_content.setVisibility(View.INVISIBLE);
				}

			}
		});
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_collect.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.img_zan));
		iv_collect.setOnClickListener(this);
		iv_brush = (ImageView) findViewById(R.id.iv_brush);
		iv_brush.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.share));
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
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_tell = (TextView) findViewById(R.id.tv_tell);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_distence = (TextView) findViewById(R.id.tv_distence);
		ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
		ll_zan.setOnClickListener(this);
		ll_look_img = (LinearLayout) findViewById(R.id.ll_look_img);
		ll_look_img.setOnClickListener(this);
		ll_look_map = (LinearLayout) findViewById(R.id.ll_look_map);
		ll_look_map.setOnClickListener(this);
		ll_error_message = (LinearLayout) findViewById(R.id.ll_error_message);
		ll_error_message.setOnClickListener(this);
	}

	public void setData() {
		// Without a logo URL no image is shown and imagepath stays empty, so sharing falls back to
		// text.
		if (shopDetailObj.getDetail().getLogo() != null) {
			displayImage(iv_store_details, shopDetailObj.getDetail().getLogo());
			// loadImage loads the logo off the UI thread and calls back once it is loaded.
			ImageLoader.getInstance().loadImage(
					shopDetailObj.getDetail().getLogo(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					bitmapLog = loadedImage;
					try {
						// The logo is written to the disk cache so that a local file path exists for
						// sharing. If the logo is null, fails to load or saving fails, imagepath
						// stays empty and canShare falls back to a text share.
						if (!imageUri.isEmpty()) {
							ImageLoader.getInstance()
									.getDiskCache()
									.save(imageUri,
											bitmapLog);
						}

						File imageptho = ImageLoader.getInstance().getDiskCache()
								.get(imageUri);
						// get returns the cached file for the URI just saved; its path becomes the
						// image attached to later shares.
						imagepath = imageptho.getPath();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}

		tv_zan_number.setText(shopDetailObj.getDetail().getZan_num());
		// Shows how many images the gallery has; ll_look_img opens BannerActivity only when this
		// count is above zero.
		tv_img_number.setText("" + shopDetailObj.getImg_list().size());
		tv_store_package_name.setText(shopDetailObj.getDetail().getCompany());
		tv_read_number.setText("浏览数" + shopDetailObj.getDetail().getView_times());
		tv_store_name.setText(shopDetailObj.getDetail().getCompany());
		tv_tell.setText(shopDetailObj.getDetail().getTel());
		tv_address.setText(shopDetailObj.getDetail().getAddr());
		// The distance string is in metres: more than three characters means it is divided by
		// 1000, so "1500" shows as 1.5km while "850" stays 850m.
		if (shopDetailObj.getDistance().length() > 3) {
			distence = (Double.valueOf(shopDetailObj.getDistance())) / 1000;
			tv_distence.setText(String.valueOf(distence) + "km");
		} else {
			tv_distence.setText(shopDetailObj.getDistance() + "m");

		}

		tv_shop_description.setText(shopDetailObj.getDetail().getShop_des());
		// The rebate label and tv_content are put into the not-supported state whatever rate the
		// server returns.
		tv_store_rebate.setText("暂不支持提单");
		tv_content.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onClick(View v) {
		// Stays empty for every button except the five share platforms, which gates the share
		// block after the switch.
		String platName = "";
		switch (v.getId()) {
		case R.id.iv_bnck:
			// Result code 1 tells the calling screen this page was closed with the back button.
			setResult(1);
			finish();
			break;

		case R.id.ll_look_map:
			if (shopDetailObj == null) {
				break;
			}
			// Coordinates, name, distance, type and id are handed to the map screen as strings,
			// exactly as received from the server.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("longitude", shopDetailObj.getDetail().getShop_longitude());
			map.put("latitude", shopDetailObj.getDetail().getShop_latitude());
			map.put("storename", shopDetailObj.getDetail().getCompany());
			map.put("distence", shopDetailObj.getDistance());
			map.put("shop_type", shopDetailObj.getDetail().getShop_type());
			map.put("shop_id", shop_id);
			startActivity(StoreDetailsLocationActivtiy.class, map);
			break;
		case R.id.iv_call:
			if (shopDetailObj == null) {
				break;
			}
			// ACTION_CALL dials straight away rather than opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ shopDetailObj.getDetail().getTel()));
			startActivity(intent);
			break;
		case R.id.ll_zan:
			StoreZan();
			break;
		case R.id.ll_look_img:
			// With no details yet or an empty image list the tap does nothing.
			if (shopDetailObj != null && shopDetailObj.getImg_list().size() > 0) {
				HashMap<Object, Object> map1 = new HashMap<Object, Object>();
				map1.put("img_list", shopDetailObj.getImg_list());
				startActivity(BannerActivity.class, map1);
			}

			break;
		case R.id.ll_error_message:
			errorMessage();
			break;

		// 一些分享平台的实现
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
		case R.id.iv_close:// 关闭popwindow
			pwv.popupWindowDismiss();
			break;
		case R.id.iv_collect:// 点击收藏
			StoreCollect();
			break;
		case R.id.iv_brush:// 分享
			// Only one share popup exists at a time: a second tap while it is open does nothing,
			// and the dismiss listener clears pwv so the next tap builds a new one.
			if (pwv == null) {
				pwv = new PopupWindowView(StoreShowDetailsActivity.this,
						w, h, view,
						ll_store_show, 2);
				pwv.getwindow().setOnDismissListener(
						new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								pwv = null;
							}
						});
			}
			break;
		default:
			break;
		}

		/**
		 * 
		 * 分享
		 * 
		 * */
		if (!TextUtils.isEmpty(platName) && shopDetailObj != null) {
			// platName is set only by the platform buttons in the share popup. Any other click
			// leaves it empty and skips sharing, as does a tap before the details have arrived.
			String imgFilePath = imagepath;
			// Content is the company name and the link is the shared base URL plus the current
			// user's code; the image is whatever logo path was saved so far, possibly empty.
			shareData.setPlatName(platName);
			shareData.setContent(shopDetailObj.getDetail().getCompany());
			shareData.setUrl(EmptyApplication.shardUrl + user.getUser_code());
			shareData.setImagePath(imgFilePath);
			share();
		}
	}

	/**
	 * 店铺详情
	 */
	public void StoreDetails() {

		// The TypeToken keeps the generic type so the reply is parsed as BaseModel<ShopDetailObj>.
		// The phone's stored longitude and latitude go with the request, which gives the server
		// the position to measure the distance that setData shows.
		Type t = new TypeToken<BaseModel<ShopDetailObj>>() {
		}.getType();
		BaseAsyncTask<ShopDetailObj> task = new BaseAsyncTask<ShopDetailObj>(
				this, t, InterfaceFinals.STORE_DETAILS, false, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", user.getSession());
		datas.put("shop_id", shop_id);
		datas.put("longitude", String.valueOf(EmptyApplication.longitude));
		datas.put("latitude", String.valueOf(EmptyApplication.latitude));
		task.execute(datas);
	}

	// 点击报错
	public void StoreError(int type) {
		Type t = new TypeToken<BaseModel<ShopDetailObj>>() {
		}.getType();
		BaseAsyncTask<ShopDetailObj> task = new BaseAsyncTask<ShopDetailObj>(
				this, t, InterfaceFinals.STORE_ERROR, false, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", user.getSession());
		datas.put("shop_id", shop_id);
		// Reason code from the error dialog: 1 to 4 for its four options.
		datas.put("error_type", "" + type);
		task.execute(datas);
	}

	// 点赞
	public void StoreZan() {
		// Sends only the session and shop id; on success onSuccess shows the server message and
		// adds one to the shown like count.
		Type t = new TypeToken<BaseModel<ShopDetailObj>>() {
		}.getType();
		BaseAsyncTask<ShopDetailObj> task = new BaseAsyncTask<ShopDetailObj>(
				this, t, InterfaceFinals.STORE_ZAN, false, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", user.getSession());
		datas.put("shop_id", shop_id);
		task.execute(datas);
	}

	// 收藏
	public void StoreCollect() {
		// Same request shape as the like call, under STORE_COLLECT; the reply only produces a
		// toast.
		Type t = new TypeToken<BaseModel<ShopDetailObj>>() {
		}.getType();
		BaseAsyncTask<ShopDetailObj> task = new BaseAsyncTask<ShopDetailObj>(
				this, t, InterfaceFinals.STORE_COLLECT, false, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", user.getSession());
		datas.put("shop_id", shop_id);
		task.execute(datas);
	}

	/**
	 * 
	 * 错误反馈
	 */
	public void errorMessage() {
		TextView tv_repetition;
		TextView tv_close;
		TextView tv_location_error;
		TextView tv_tell_error;
		TextView tv_cancel;

		View poperror = LayoutInflater.from(this).inflate(R.layout.pop_error,
				null);
		// The builder shows an empty dialog, then the custom pop_error layout is set on its
		// window, so the option views are looked up in poperror rather than the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.show();
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(poperror);
		tv_repetition = (TextView) poperror.findViewById(R.id.tv_repetition);
		tv_close = (TextView) poperror.findViewById(R.id.tv_close);
		tv_location_error = (TextView) poperror
				.findViewById(R.id.tv_location_error);
		tv_tell_error = (TextView) poperror.findViewById(R.id.tv_tell_error);
		tv_cancel = (TextView) poperror.findViewById(R.id.tv_cancel);
		// Each reason option sends its own error type and closes the dialog; the request result
		// arrives in onSuccess as STORE_ERROR.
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
		// scrollY为滚出屏幕的距离,记得设置setFocusable(false),防止跳转到某个输入框
		final int mBuyLayout2ParentTop = Math.max(scrollY,
				ll_buy.getTop());
		// Places ll_buy_top directly with layout(), keeping its current width and height, instead
		// of changing its layout params.
		ll_buy_top.layout(0, mBuyLayout2ParentTop, ll_buy_top.getWidth(),
				mBuyLayout2ParentTop + ll_buy_top.getHeight());
	}

	private void showNotification(long cancelTime, int stringId) {
		try {
			String text = getResources().getString(stringId);
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// One fixed id is used for every notification here, and cancelling it first means a
			// new status replaces the old one.
			final int id = Integer.MAX_VALUE / 13 + 1;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher,
					text, when);

			// An empty Intent gives the notification a tap action that opens nothing in
			// particular; FLAG_AUTO_CANCEL removes it when tapped.
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.setLatestEventInfo(app, text, text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			// With a positive delay a MSG_CANCEL_NOTIFY carrying the manager and id is posted, and
			// handleMessage removes the notification after that time. Any exception while building
			// it is only logged.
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

	// 分享
	private void share() {
		// The platform is looked up by the name onClick stored in shareData.
		Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
		String name = plat.getName();
		// With the app installed every platform shares. Without it QZone and SinaWeibo still go to
		// canShare, while QQ and both WeChat targets only show an install prompt.
		if (plat.isClientValid())
			canShare(plat);
		else {
			if (name.equals("QZone"))
				canShare(plat);
			if (name.equals("QQ")) {
				showToast("请安装QQ客户端");
			}
			if (name.equals("WechatMoments") || name.equals(Wechat.NAME)) {
				showToast("请安装微信客户端");
			}
			if (name.equals("SinaWeibo"))
				canShare(plat);
		}
	}

	private void canShare(Platform plat) {
		// Text is the default. An existing local image file gives an image share, raised to a web
		// page share when a URL is set, or to an emoji share for a .gif when none is. A remote
		// image URL is checked only when there is no local file.
		int shareType = Platform.SHARE_TEXT;

		if (!TextUtils.isEmpty(shareData.getImagePath())
				&& new File(shareData.getImagePath()).exists()) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else {
				if (shareData.getImagePath().endsWith(".gif")) {
					shareType = Platform.SHARE_EMOJI;
				}
			}
		} else if (!TextUtils.isEmpty(shareData.getImageUrl())) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else {
				if (shareData.getImagePath().endsWith(".gif")) {
					shareType = Platform.SHARE_EMOJI;
				}
			}
		}

		if (equals(this)) {
			showNotification(2000, R.string.sharing);
		}
		plat.setPlatformActionListener(this);
		// Each platform gets its own ShareParams type; shareType is only passed on to the two
		// WeChat targets, the others get text, image and link fields directly.
		if (SinaWeibo.NAME.equals(shareData.getPlatName())) {

			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.imagePath = shareData.getImagePath();
			// Weibo receives the link itself as its text, with the logo file attached.
			sp.setText(shareData.getUrl());
			plat.SSOSetting(true);
			plat.share(sp);

		} else if (QZone.NAME.equals(shareData.getPlatName())) {
			QZone.ShareParams qzoneSp = new QZone.ShareParams();
			qzoneSp.text = shareData.getContent(); // qzone分享的文字
			qzoneSp.imagePath = shareData.getImagePath(); // qzone分享的图片路径
			qzoneSp.imageUrl = shareData.getImageUrl();
			// QZone receives a single-space title along with the company name as text.
			qzoneSp.title = " ";
			plat.SSOSetting(true);
			plat.share(qzoneSp);
		} else if (QQ.NAME.equals(shareData.getPlatName())) {
			QQ.ShareParams qq = new QQ.ShareParams();
			qq.text = shareData.getContent(); // qq分享的文字
			qq.imagePath = shareData.getImagePath(); // qq分享的图片路径
			qq.imageUrl = shareData.getImageUrl();
			qq.titleUrl = shareData.getUrl();
			plat.SSOSetting(true);
			plat.share(qq);
		} else if (Wechat.NAME.equals(shareData.getPlatName())) {
			Wechat.ShareParams wechatSp = new Wechat.ShareParams();

			// Image fields are filled inside the SHARE_IMAGE branch, and imagePath is set again
			// below, so the logo path goes along for every share type.
			wechatSp.shareType = shareType;
			if (shareType == Platform.SHARE_IMAGE) {
				wechatSp.imagePath = shareData.getImagePath();
				wechatSp.imageUrl = shareData.getImageUrl();
			}
			wechatSp.text = shareData.getContent();
			wechatSp.url = shareData.getUrl();
			wechatSp.imagePath = shareData.getImagePath();
			plat.share(wechatSp);
		} else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
			WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
			momentsSp.shareType = shareType;
			if (shareType == Platform.SHARE_IMAGE) {
				momentsSp.imagePath = shareData.getImagePath();
				momentsSp.imageUrl = shareData.getImageUrl();
			}
			momentsSp.text = shareData.getContent();
			momentsSp.url = shareData.getUrl();
			momentsSp.imagePath = shareData.getImagePath();
			plat.share(momentsSp);
		}
	}

	/**
	 * ShareSDK reports results through these three callbacks; each wraps the outcome in a
	 * MSG_ACTION_CALLBACK message and posts it through UIHandler so handleMessage shows the
	 * status. arg1 is 2 for cancel, 1 for success and 0 for error.
	 */
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = res;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * The throwable is only logged; the user sees the failure notification.
	 */
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 0;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, plat);
	}

	/**
	 * Also receives the delayed cancel from showNotification.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ACTION_CALLBACK: // 操作回调
		{
			// Unknown arg1 values show nothing.
			switch (msg.arg1) {
			case 1: // 成功
				showNotification(2000, R.string.ShareSuccess);
				break;
			case 0: // 失败
				showNotification(2000, R.string.ShareFail);
				break;
			case 2:
				showNotification(2000, R.string.ShareStop);
				break;
			}
			break;
		}
		case MSG_TOAST: {
			showToast(String.valueOf(msg.obj));
		}
			break;
		// Removes the share status notification once the delay from showNotification has passed; a
		// null manager is skipped.
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		}
		// Returning false reports that the message was not fully consumed.
		return false;
	}
}
