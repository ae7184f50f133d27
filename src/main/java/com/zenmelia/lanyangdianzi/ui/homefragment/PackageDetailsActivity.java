/*
 * Shows one meal package fetched from the server and lets the user open its store, its map or a
 * related package, call it, or share it. getData takes the id from the launching intent, and
 * PackageDetails posts it with the session and the app's stored coordinates. onSuccess then fills
 * both lists and calls setData, which writes the text views and caches the package picture as a
 * local file for sharing. Tapping a related package swaps the id and runs the same request again,
 * so every view is rebuilt from the new response. Sharing fills shareData in onClick, checks the
 * client in share, builds per-platform parameters in canShare, and turns ShareSDK results into
 * short notices through handleMessage.
 */
package com.zenmelia.lanyangdianzi.ui.homefragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.PackageBackMoneyListAdapter;
import com.zenmelia.lanyangdianzi.adapter.PackageDetailsListAdapter;
import com.zenmelia.lanyangdianzi.baidulocation.PackageLocationActivtiy;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.log.Log;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BackMoneyImageObj;
import com.zenmelia.lanyangdianzi.obj.BackMoneyPackageDetailsObj;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.PackageListObj;
import com.zenmelia.lanyangdianzi.obj.ShareObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreShowDetailsActivity;
import com.zenmelia.lanyangdianzi.widget.PopupWindowView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for its own views and the share popup, as ShareSDK's result
 * listener, and as the Handler.Callback that UIHandler messages come back to.
 */
public class PackageDetailsActivity extends BaseInteractActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {

	private TextView title, tv_package_name, tv_now_money, tv_older_money, tv_rebate,
			tv_store_name, tv_tell, tv_address, tv_distence, tv_price,
			tv_vip_price, tv_rebate2, tv_package_describe,
			tv_period_of_validity, tv_purchasing_date, tv_usage_rule;
	private ImageView iv_bnck, iv_brush, iv_details, iv_call, iv_close;
	/**
	 * ll_qq to ll_Sina_Weibo belong to the share popup layout inflated in findView, not to the
	 * activity layout; act_detail is the anchor passed to PopupWindowView.
	 */
	private LinearLayout ll_qq, ll_Qzone, ll_WeChat, ll_friend_circle,
			ll_Sina_Weibo, ll_sharepop, act_detail;
	private LinearLayout ll_look_map, ll_purchase_notes, ll_period_of_validity,
			ll_purchasing_date, ll_usage_rule;
	/**
	 * The share popup content, inflated once in findView and handed to each new PopupWindowView.
	 */
	private View view;
	private LayoutInflater inflater;
	private PopupWindow pop = null;
	/**
	 * Non-null only while a share popup exists; its dismiss listener clears it, so the next tap on
	 * iv_brush builds a new one.
	 */
	private PopupWindowView pwv;

	/**
	 * Reused for every share; onClick overwrites image path, platform, content and URL before each
	 * call to share.
	 */
	private ShareObj shareData = new ShareObj();

	private ListView lv_listview, lv_about_shop;
	private PackageDetailsListAdapter detailsListAdapter;
	private PackageBackMoneyListAdapter moneyListAdapter;

	private User user;
	/**
	 * Copies of the response lists that back the two adapters; packageListObjs also maps a tapped
	 * row position to the id to load next.
	 */
	private ArrayList<BackMoneyImageObj> imageObjs;
	private ArrayList<PackageListObj> packageListObjs;
	private BackMoneyPackageDetailsObj backMoneyPackageDetailsObj;
	/**
	 * Sent as goods_id by PackageDetails; set from the intent at start and replaced by a related
	 * package's id on tap.
	 */
	private String shop_id;
	private Bitmap bitmapLog;

	private ScrollView myScrollView;

	/**
	 * Local file path of the cached package picture, or empty when there is none; onClick copies
	 * it into shareData.
	 */
	private String imagepath = "";
	/**
	 * Last distance shown in km; set only when the server's distance string has three or more
	 * characters.
	 */
	private double distence = 0.0;

	public PackageDetailsActivity() {
		super(R.layout.act_package_details, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		// PACKAGE_DETAILS is the request code given to BaseAsyncTask in PackageDetails. Every
		// reload of the details comes back through this branch and rebuilds both adapters.
		case InterfaceFinals.PACKAGE_DETAILS:
			// The cast holds because the TypeToken built in PackageDetails makes the parsed data a
			// BackMoneyPackageDetailsObj.
			backMoneyPackageDetailsObj = (BackMoneyPackageDetailsObj) res
					.getData();
			imageObjs = new ArrayList<BackMoneyImageObj>();
			imageObjs.addAll(backMoneyPackageDetailsObj.getDetail().getImgs());
			detailsListAdapter = new PackageDetailsListAdapter(this,
					imageObjs);
			lv_listview.setAdapter(detailsListAdapter);
			if (!backMoneyPackageDetailsObj.getDetail().getImgs().isEmpty()) {
				setListViewHeightBasedOnChildren(lv_listview, detailsListAdapter);
			}
			packageListObjs = new ArrayList<PackageListObj>();
			packageListObjs.addAll(backMoneyPackageDetailsObj.getLink_list());
			moneyListAdapter = new PackageBackMoneyListAdapter(this,
					packageListObjs);

			lv_about_shop.setAdapter(moneyListAdapter);
			setListViewHeightBasedOnChildren(lv_about_shop, moneyListAdapter);
			// setData runs after both adapters are in place and reads the same
			// backMoneyPackageDetailsObj, so it must not run before this assignment.
			setData();
			// The listener is replaced on every reload and reads packageListObjs, which each
			// response replaces together with the adapter, so a position indexes the list on
			// screen.
			lv_about_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The related package's id becomes the next request id. Without a network the
					// id still changes but nothing reloads, while the map button already sends the
					// new id.
					shop_id = packageListObjs.get(position).getId();
					if (NetworkUtils.isNetworkConnected(PackageDetailsActivity.this)) {
						PackageDetails();
					} else {
						showToast("无网络链接");
					}
					// Scrolls back to 20 px so the reloaded details are in view;
					// setFocusable(false) keeps the ScrollView from taking focus.
					myScrollView.smoothScrollTo(0, 20);
					myScrollView.setFocusable(false);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void getData() {
		// Two launch forms are accepted: a serialized HashMap under "data" holding a "shop_id"
		// key, or a plain "shop_id" string extra.
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("data");
		if (map != null) {
			shop_id = map.get("shop_id");
		} else {
			shop_id = getIntent().getExtras().getString("shop_id");
		}
		// Without a network only a toast appears, and the views stay unfilled.
		if (NetworkUtils.isNetworkConnected(this)) {
			PackageDetails();
		} else {
			showToast("无网络链接");
		}
	}

	/**
	 * 动态设置listview的高度
	 */
	public void setListViewHeightBasedOnChildren(
			ListView listView, Adapter adapter) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int totalHeight = 0;
		// Every row is measured and the dividers between rows are added. For example, 4 rows of
		// 120px with 1px dividers give 483px. With a null or empty adapter the height is left
		// unchanged.
		for (int i = 0; i < adapter.getCount(); i++) {
			View fatherlistItem = adapter.getView(i, null, listView);
			// measure(0, 0) passes an UNSPECIFIED spec on both axes, so each row reports its
			// natural height rather than one bound by the list's width.
			fatherlistItem.measure(0, 0);
			totalHeight += fatherlistItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView
				.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		// Dividers sit only between rows, hence count minus one; the fixed height lets every row
		// show inside the enclosing ScrollView.
		params.height = totalHeight + listView.getDividerHeight()
				* (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	@Override
	protected void findView() {
		// PackageDetails reads the session from this user and onClick reads its user code, so it
		// must be set before either runs.
		user = ((EmptyApplication) getApplication()).getUserData();
		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("套餐详情");

		// iv_brush is the share button: it gets the share drawable here and opens the popup in
		// onClick.
		iv_brush = (ImageView) findViewById(R.id.iv_brush);
		iv_brush.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.share));
		iv_brush.setOnClickListener(this);
		iv_brush.setVisibility(View.VISIBLE);
		act_detail = (LinearLayout) findViewById(R.id.act_detail);
		// The popup layout is inflated without a parent, and its buttons are wired to this
		// activity now, before any popup exists.
		view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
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
		iv_details = (ImageView) findViewById(R.id.iv_details);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_call.setOnClickListener(this);
		tv_package_name = (TextView) findViewById(R.id.tv_package_name);
		tv_now_money = (TextView) findViewById(R.id.tv_now_money);
		tv_older_money = (TextView) findViewById(R.id.tv_older_money);
		tv_rebate = (TextView) findViewById(R.id.tv_rebate);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		tv_store_name.setOnClickListener(this);
		tv_tell = (TextView) findViewById(R.id.tv_tell);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_distence = (TextView) findViewById(R.id.tv_distence);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_vip_price = (TextView) findViewById(R.id.tv_vip_price);
		tv_rebate2 = (TextView) findViewById(R.id.tv_rebate2);
		tv_package_describe = (TextView) findViewById(R.id.tv_package_describe);
		ll_look_map = (LinearLayout) findViewById(R.id.ll_look_map);
		ll_look_map.setOnClickListener(this);
		// 购买须知
		ll_purchase_notes = (LinearLayout) findViewById(R.id.ll_purchase_notes);
		ll_period_of_validity = (LinearLayout) findViewById(R.id.ll_period_of_validity);
		ll_purchasing_date = (LinearLayout) findViewById(R.id.ll_purchasing_date);
		ll_usage_rule = (LinearLayout) findViewById(R.id.ll_usage_rule);
		tv_period_of_validity = (TextView) findViewById(R.id.tv_period_of_validity);
		tv_purchasing_date = (TextView) findViewById(R.id.tv_purchasing_date);
		tv_usage_rule = (TextView) findViewById(R.id.tv_usage_rule);

		lv_listview = (ListView) findViewById(R.id.lv_listview);
		lv_about_shop = (ListView) findViewById(R.id.lv_about_shop);

		// The initial 20 px scroll and dropped focus match what the related-item click does after
		// a reload.
		myScrollView = (ScrollView) findViewById(R.id.act_scrollview);
		myScrollView.smoothScrollTo(0, 20);
		myScrollView.setFocusable(false);
	}

	private void setData() {
		// Cleared first so that a reload without a picture does not share the previous package's
		// image.
		imagepath = "";
		// getPic() must not be null here; an empty string means the package has no picture.
		if (!(backMoneyPackageDetailsObj.getDetail().getPic().equals(""))) {
			displayImage(iv_details, backMoneyPackageDetailsObj.getDetail()
					.getPic());
			// loadImageSync blocks until the bitmap is loaded. A loaded bitmap is then stored in the
			// disk cache, so imagepath can name a local file for the share image.
			bitmapLog = ImageLoader.getInstance().loadImageSync(
					backMoneyPackageDetailsObj.getDetail().getPic());
			try {
				if (bitmapLog != null
						&& !backMoneyPackageDetailsObj.getDetail().getPic().isEmpty()) {
					ImageLoader
							.getInstance()
							.getDiskCache()
							.save(backMoneyPackageDetailsObj.getDetail()
									.getPic(), bitmapLog);
				}
				File imageptho = ImageLoader.getInstance().getDiskCache()
						.get(backMoneyPackageDetailsObj.getDetail().getPic());
				// imagepath was emptied above, so if there is no picture, or caching throws, it stays
				// empty. A picture that did not load leaves the name of a file that does not exist.
				// canShare then sends text only.
				imagepath = imageptho.getPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.v("----------imgparth------------", "没有图片");
		}

		tv_package_name.setText(backMoneyPackageDetailsObj.getDetail()
				.getName());
		// meal_type adds a label to the name: "0" or "1" unrestricted, and "2" to "7" single, two
		// people, three to five, five to ten, over ten, or other. Any other value, or null or
		// empty, leaves the plain name set above.
		if (backMoneyPackageDetailsObj.getDetail().getMeal_type() != null
				&& !backMoneyPackageDetailsObj.getDetail().getMeal_type()
						.equals("")) {
			if (backMoneyPackageDetailsObj.getDetail().getMeal_type()
					.equals("1")
					|| backMoneyPackageDetailsObj.getDetail().getMeal_type()
							.equals("0")) {
				tv_package_name.setText(backMoneyPackageDetailsObj.getDetail()
						.getName()
						+ "(不限)");

			} else {
				if (backMoneyPackageDetailsObj.getDetail().getMeal_type()
						.equals("2")) {
					tv_package_name.setText(backMoneyPackageDetailsObj
							.getDetail().getName()
							+ "(单人餐)");
				} else if (backMoneyPackageDetailsObj.getDetail()
						.getMeal_type().equals("3")) {
					tv_package_name.setText(backMoneyPackageDetailsObj
							.getDetail().getName()
							+ "(双人餐)");
				} else if (backMoneyPackageDetailsObj.getDetail()
						.getMeal_type().equals("4")) {
					tv_package_name.setText(backMoneyPackageDetailsObj
							.getDetail().getName()
							+ "(3~5人餐)");
				} else if (backMoneyPackageDetailsObj.getDetail()
						.getMeal_type().equals("5")) {
					tv_package_name.setText(backMoneyPackageDetailsObj
							.getDetail().getName()
							+ "(5~10人餐)");
				} else if (backMoneyPackageDetailsObj.getDetail()
						.getMeal_type().equals("6")) {
					tv_package_name.setText(backMoneyPackageDetailsObj
							.getDetail().getName()
							+ "(10人以上)");
				} else if (backMoneyPackageDetailsObj.getDetail()
						.getMeal_type().equals("7")) {
					tv_package_name.setText(backMoneyPackageDetailsObj
							.getDetail().getName()
							+ "(其他)");
				}
			}
		} else {
			tv_package_name.setText(backMoneyPackageDetailsObj.getDetail()
					.getName());
		}
		tv_now_money
				.setText("￥" + backMoneyPackageDetailsObj.getDetail().getPrice());
		// setFlags replaces all of the paint's flags, so anti-aliasing is added back alongside
		// strike-through for the market price.
		tv_older_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);
		tv_older_money.setText("￥"
				+ backMoneyPackageDetailsObj.getDetail().getMarket_price());
		tv_rebate.setText("再返利"
				+ backMoneyPackageDetailsObj.getDetail().getRebate_rate() + "%");
		tv_store_name.setText(backMoneyPackageDetailsObj.getDetail()
				.getCompany());
		tv_tell.setText(backMoneyPackageDetailsObj.getDetail().getTel());
		tv_address.setText(backMoneyPackageDetailsObj.getDetail().getAddr());
		// Strings of three or more characters are read as metres and shown in km, so "1500" gives
		// 1.5km and "850" gives 0.85km; shorter ones such as "85" show as "85m". A long
		// non-numeric string makes Double.valueOf throw NumberFormatException.
		if (backMoneyPackageDetailsObj.getDistance().length() > 2) {
			distence = Double.valueOf(backMoneyPackageDetailsObj
					.getDistance()) / 1000;
			tv_distence.setText(String.valueOf(distence) + "km");
		} else {
			tv_distence.setText(backMoneyPackageDetailsObj.getDistance() + "m");
		}
		tv_price.setText(backMoneyPackageDetailsObj.getDetail()
				.getMarket_price());
		tv_vip_price.setText(backMoneyPackageDetailsObj.getDetail().getPrice());
		tv_rebate2.setText("再返利"
				+ backMoneyPackageDetailsObj.getDetail().getRebate_rate() + "%");
		tv_package_describe.setText(backMoneyPackageDetailsObj.getDetail()
				.getGoods_des());
		// The notes section hides only when all three statuses are "2", while each of its rows
		// shows only when its own status is "1". So a status such as "0" keeps the section visible
		// with that row hidden.
		if ((backMoneyPackageDetailsObj.getDetail().getUseRule_status()
				.equals("2"))
				&& (backMoneyPackageDetailsObj.getDetail()
						.getUseTime_status().equals("2"))
				&& (backMoneyPackageDetailsObj.getDetail()
						.getValidTime().equals("2"))) {
			ll_purchase_notes.setVisibility(View.GONE);
		} else {
			ll_purchase_notes.setVisibility(View.VISIBLE);
		}
		// Each row's text is written only when the row is shown, so a hidden row can keep text
		// from a previously loaded package.
		if (backMoneyPackageDetailsObj.getDetail().getValidTime().equals("1")) {
			ll_period_of_validity.setVisibility(View.VISIBLE);
			tv_period_of_validity.setText(backMoneyPackageDetailsObj
					.getDetail().getStime()
					+ " 至 "
					+ backMoneyPackageDetailsObj.getDetail().getEtime());
		} else {
			ll_period_of_validity.setVisibility(View.GONE);
		}
		if (backMoneyPackageDetailsObj.getDetail().getUseTime_status()
				.equals("1")) {
			ll_purchasing_date.setVisibility(View.VISIBLE);
			tv_purchasing_date.setText(backMoneyPackageDetailsObj.getDetail()
					.getUseTime());
		} else {
			ll_purchasing_date.setVisibility(View.GONE);
		}
		if (backMoneyPackageDetailsObj.getDetail().getUseRule_status()
				.equals("1")) {
			ll_usage_rule.setVisibility(View.VISIBLE);
			tv_usage_rule.setText(backMoneyPackageDetailsObj.getDetail()
					.getUseRule());
		} else {
			ll_usage_rule.setVisibility(View.GONE);
		}

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		// platName stays empty for every button except the five platform rows, and only a
		// non-empty name reaches the share block after the switch.
		String platName = "";
		switch (v.getId()) {
		case R.id.iv_bnck:
			finish();
			break;

		case R.id.tv_store_name:
			HashMap<String, String> storeMap = new HashMap<String, String>();
			storeMap.put("shop_id", backMoneyPackageDetailsObj.getDetail()
					.getShop_id());
			storeMap.put("shop_type", backMoneyPackageDetailsObj.getDetail().getShop_type());
			// Shop types "4" and "5" open StoreShowDetailsActivity; all others open
			// StoreDetailsActivity. Both receive the same shop_id and shop_type map.
			if ((backMoneyPackageDetailsObj.getDetail().getShop_type()
					.equals("4"))
					|| (backMoneyPackageDetailsObj.getDetail().getShop_type()
							.equals("5"))) {
				startActivity(StoreShowDetailsActivity.class, storeMap);
			} else {
				startActivity(StoreDetailsActivity.class, storeMap);
			}

			break;
		case R.id.ll_look_map:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("longitude", backMoneyPackageDetailsObj
					.getDetail().getShop_longitude());
			map.put("latitude", backMoneyPackageDetailsObj
					.getDetail().getShop_latitude());
			map.put("storename", backMoneyPackageDetailsObj.getDetail()
					.getCompany());
			// The distance goes as the raw server string, not the km value computed in setData.
			map.put("distence", backMoneyPackageDetailsObj.getDistance());
			map.put("shop_type", backMoneyPackageDetailsObj.getDetail()
					.getShop_type());
			map.put("Rebate_rate", backMoneyPackageDetailsObj.getDetail()
					.getRebate_rate());
			// This is the id last sent as goods_id, unlike the store link, which uses the detail's
			// own getShop_id.
			map.put("shop_id", shop_id);
			startActivity(PackageLocationActivtiy.class, map);
			break;

		case R.id.iv_call:
			// ACTION_CALL dials at once instead of opening the dialer, which Android allows only
			// when the app holds the CALL_PHONE permission.
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:"
							+ backMoneyPackageDetailsObj.getDetail().getTel()));
			startActivity(intent);
			break;

		case R.id.ll_WeChat:
			// Each platform row only records its platform and closes the popup; the share itself
			// is built after the switch.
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

		case R.id.iv_brush:
			// A popup is built only when none exists, and its dismiss listener nulls pwv so that a
			// later tap creates a fresh one.
			if (pwv == null) {
				pwv = new PopupWindowView(PackageDetailsActivity.this, w, h,
						view, act_detail, 2);
				pwv.getwindow().setOnDismissListener(
						new PopupWindow.OnDismissListener() {
							public void onDismiss() {
								pwv = null;
							}
						});
			}

			break;

		}
		// Builds the share: the image path from setData, content of the company plus its rebate
		// rate, such as the company name followed by ",消费马上返利5%", and a link of
		// EmptyApplication.shardUrl followed by the user's code.
		if (!TextUtils.isEmpty(platName)) {
			String imgFilePath = imagepath;
			shareData.setImagePath(imgFilePath);
			shareData.setPlatName(platName);
			shareData
					.setContent(backMoneyPackageDetailsObj.getDetail()
							.getCompany()
							+ ",消费马上返利"
							+ backMoneyPackageDetailsObj.getDetail()
									.getRebate_rate() + "%");
			shareData.setUrl(EmptyApplication.shardUrl + user.getUser_code());
			share();
		}

	}

	@SuppressWarnings("unchecked")
	public void PackageDetails() {

		// The TypeToken keeps the generic type so the response parses to
		// BaseModel<BackMoneyPackageDetailsObj>, which the cast in onSuccess depends on.
		Type t = new TypeToken<BaseModel<BackMoneyPackageDetailsObj>>() {
		}.getType();

		// The result comes back to onSuccess tagged with InterfaceFinals.PACKAGE_DETAILS.
		BaseAsyncTask<BackMoneyPackageDetailsObj> task = new BaseAsyncTask<BackMoneyPackageDetailsObj>(
				this, t, InterfaceFinals.PACKAGE_DETAILS, true, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		// Sends the session id, the current id as goods_id, and the app-wide coordinates as
		// decimal strings.
		datas.put("sid", user.getSession());
		datas.put("goods_id", shop_id);
		datas.put("longitude", String.valueOf(EmptyApplication.longitude));
		datas.put("latitude", String.valueOf(EmptyApplication.latitude));
		task.execute(datas);
	}

	// -----分享界面--------

	/** 显示分享进行通知 */
	private void showNotification(long cancelTime, int stringId) {
		// Any exception is only printed, so a failed notice never interrupts sharing.
		try {
			String text = getResources().getString(stringId);
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// One fixed id serves every notice, so each new one replaces the last, and a delayed
			// cancel removes whichever is current by then. For example, the sharing notice at 0 ms
			// schedules a cancel at 2000 ms; a success notice posted at 1500 ms is removed by that
			// cancel.
			final int id = 165191050;
			// 取消之前的通知
			nm.cancel(id);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher,
					text, when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(),
					0);
			notification.setLatestEventInfo(app, text, text, pi);
			// FLAG_AUTO_CANCEL removes the notice when the user taps it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			if (cancelTime > 0) {
				Message msg = new Message();
				// After cancelTime milliseconds handleMessage cancels notification arg1 through
				// the NotificationManager in obj.
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void share() {

		// Looks up the ShareSDK platform by the name onClick stored in shareData.
		Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());

		String name = plat.getName();
		// 检测对应平台客户端是否安装
		if (plat.isClientValid()) {
			canShare(plat);
			return;
		} else {
			// Without an installed client, QZone and SinaWeibo still go ahead and QQ and WeChat
			// only show an install prompt; any other platform name does nothing.
			if (name.equals("QZone")) {
				canShare(plat);
				return;
			}

			if (name.equals("QQ")) {
				showToast("请安装QQ客户端");
				return;
			}
			if (name.equals("WechatMoments") || name.equals("Wechat")) {
				showToast("请安装微信客户端");
				return;
			}
			if (name.equals("SinaWeibo")) {
				canShare(plat);
				return;
			}

		}
	}

	private void canShare(Platform plat) {
		// The type starts as text. An existing local image file makes it IMAGE, raised to WEBPAGE
		// when a URL is set, or EMOJI for a .gif with no URL. With no local file, an image URL
		// goes through the same steps. For example, a cached picture plus the share link gives
		// SHARE_WEBPAGE.
		int shareType = Platform.SHARE_TEXT;
		if (!TextUtils.isEmpty(shareData.getImagePath())
				&& new File(shareData.getImagePath()).exists()) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else if (shareData.getImagePath().endsWith(".gif")) {
				shareType = Platform.SHARE_EMOJI;
			}
		} else if (!TextUtils.isEmpty(shareData.getImageUrl())) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else if (shareData.getImagePath().endsWith(".gif")) {
				shareType = Platform.SHARE_EMOJI;
			}
		}
		// The activity compares equal to itself, so a 2000 ms sharing notice is posted before each
		// share.
		if (equals(PackageDetailsActivity.this)) {
			showNotification(2000, R.string.sharing);
		}
		// Results come back to onComplete, onCancel or onError on this activity.
		plat.setPlatformActionListener(this);

		if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.imagePath = shareData.getImagePath();
			// Weibo's text is the share URL alone, not the content string.
			sp.setText(shareData.getUrl());
			plat.SSOSetting(true);
			plat.share(sp);
		} else if (QZone.NAME.equals(shareData.getPlatName())) {
			QZone.ShareParams qzoneSp = new QZone.ShareParams();
			qzoneSp.text = shareData.getContent();
			qzoneSp.imagePath = shareData.getImagePath();
			qzoneSp.titleUrl = shareData.getUrl();
			// QZone gets a title of a single space rather than an empty one.
			qzoneSp.title = " ";
			plat.SSOSetting(true);
			plat.share(qzoneSp);
		} else if (QQ.NAME.equals(shareData.getPlatName())) {
			QQ.ShareParams qq = new QQ.ShareParams();
			qq.text = shareData.getContent();
			qq.imagePath = shareData.getImagePath();
			qq.titleUrl = shareData.getUrl();
			plat.SSOSetting(true);
			plat.share(qq);
		} else if (Wechat.NAME.equals(shareData.getPlatName())) {
			Wechat.ShareParams wechatSp = new Wechat.ShareParams();
			// Only the two WeChat targets use shareType. imagePath is set again after the IMAGE
			// check, so it is sent whatever the type.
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
			// Moments uses the content as both text and title.
			momentsSp.title = shareData.getContent();
			momentsSp.imagePath = shareData.getImagePath();
			momentsSp.url = shareData.getUrl();
			plat.share(momentsSp);
		}

	}

	public void onCancel(Platform platform, int action) {
		// Each callback puts a result code in arg1 (1 success, 2 cancel, 0 error), the ShareSDK
		// action in arg2, and the platform or result map in obj. UIHandler then delivers the
		// message to handleMessage.
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = data;
		UIHandler.sendMessage(msg, this);

	}

	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 0;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
	}

	/**
	 * Turns share results into 2000 ms notices and removes a notice when its delayed cancel
	 * arrives. It shows MSG_TOAST text through String.valueOf, so a null obj shows "null".
	 * Returning false reports the message as not consumed by this callback.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ACTION_CALLBACK: // 操作回调提示
		{
			switch (msg.arg1) {
			case 1: { // 成功
				showNotification(2000, R.string.ShareSuccess);
			}
				break;
			case 2: { // 取消
				showNotification(2000, R.string.ShareStop);
			}
				break;
			case 0: {
				// 失败
				showNotification(2000, R.string.ShareFail);
			}
				break;
			}
		}
			break;
		case MSG_CANCEL_NOTIFY: // 删除提示
		{
			// A null manager is skipped, so a malformed cancel message does nothing.
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		case MSG_TOAST: // Toast提示
		{
			String text = String.valueOf(msg.obj);
			showToast(text);
		}
			break;
		}
		return false;
	}

	/**
	 * These codes are read by handleMessage.
	 */
	private static final int MSG_TOAST = 3;
	private static final int MSG_CANCEL_NOTIFY = 2;
	/**
	 * Sent by onComplete, onCancel and onError; handleMessage switches on its arg1 result code.
	 */
	private static final int MSG_ACTION_CALLBACK = 1;

}
