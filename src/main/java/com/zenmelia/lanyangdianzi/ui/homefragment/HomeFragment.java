/*
 * Runs the home screen: a city label, category tiles, a share popup and a paged store list fetched
 * through BaseAsyncTask. storeList sends the user session, the page counter and a city id;
 * onSuccess replaces or appends rows and resizes the ListView, while onCancel steps the page back.
 * Header pulls reset the page to 1 and footer pulls advance it; choosing a city stores its name
 * and id in EmptyApplication statics and reloads from page 1. Share taps fill shareData, then
 * share and canShare hand it to ShareSDK, whose callbacks come back through UIHandler to
 * handleMessage as notifications. The host activity must implement OnHeadlineSelectedListener, or
 * onAttach throws.
 */
package com.zenmelia.lanyangdianzi.ui.homefragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.zenmelia.choicecity.CityListActivity;
import com.zenmelia.lanyangdianzi.BaseFragment;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.HomeListAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.CityList;
import com.zenmelia.lanyangdianzi.obj.HomeListObj;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.obj.ShareObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.HomeMoreActivity;
import com.zenmelia.lanyangdianzi.ui.ModificationPasswordActivity;
import com.zenmelia.lanyangdianzi.ui.SearchActivity;
import com.zenmelia.lanyangdianzi.ui.ShareMoneyActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreFragment;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreShowDetailsActivity;
import com.zenmelia.lanyangdianzi.widget.PopupWindowView;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页
 */
@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,
		PlatformActionListener, Handler.Callback {
	/**
	 * Message code that handleMessage answers by showing String.valueOf(msg.obj) as a toast.
	 */
	private static final int MSG_TOAST = 3;
	private TextView tv_cityname;
	private Button btn_city;
	/**
	 * Category tiles: each click writes a fixed category id and name into the shared scat and
	 * passes it to mCallback.
	 */
	private LinearLayout ll_food, ll_move, ll_hotel, ll_ktv, ll_cosmetic;
	private LinearLayout ll_entertainment, ll_cake, ll_mores, ll_fg_main;
	/**
	 * These rows, like iv_close, are looked up in the inflated share_popwindow layout held in
	 * view, not in the fragment's own layout.
	 */
	private LinearLayout ll_friend_circle, ll_WeChat, ll_Sina_Weibo, ll_qq;
	private LinearLayout ll_Qzone, ll_sharepop;
	private RelativeLayout rl_Package_cashback, rl_shar_get_money;
	private RelativeLayout ll_search;
	private ScrollView scrollView;
	private ImageView iv_search, iv_close;
	private TextView share;
	private EditText et_search;
	public static final String TAG = "HomeFragment";
	/**
	 * Set in onAttach by casting the host activity; it receives the Scat for every category tile
	 * click.
	 */
	OnHeadlineSelectedListener mCallback;

	/**
	 * The host activity must implement this; onAttach rejects any activity that does not.
	 */
	public static interface OnHeadlineSelectedListener {
		public void onArticleSelected(Scat scat);
	}

	/**
	 * Holds the share popup layout, inflated once in findView and reused by each PopupWindowView
	 * the share button creates.
	 */
	private View view;
	private PopupWindow pop = null;
	/**
	 * A single ShareObj overwritten on each platform tap in onClick; share and canShare read only
	 * from it.
	 */
	private ShareObj shareData = new ShareObj();

	private LayoutInflater inflater;
	private User user;
	/**
	 * 1-based page sent by storeList. Footer pulls raise it before the request, header pulls and
	 * city changes reset it to 1, and an empty later page or a failed request lowers it again.
	 */
	private int page = 1;// 记录页面
	private HomeListAdapter homeListAdapter;
	/**
	 * Backing rows for homeListAdapter, which wraps this same list, so changing it and calling
	 * notifyDataSetChanged redraws the ListView.
	 */
	private ArrayList<HomeListObj> list;

	private ListView homelist;
	private PullToRefreshView listview;
	/**
	 * Created in onAttach and mutated in place on each tile or search click, so the same object is
	 * passed on every time.
	 */
	private Scat scat;
	private String shop_id;
	/**
	 * Tags share outcomes posted from the ShareSDK callbacks to handleMessage.
	 */
	private static final int MSG_ACTION_CALLBACK = 1;
	/**
	 * Value 2 serves two handlers: mHandler treats it as the pay-password check, handleMessage as
	 * a request to cancel a notification.
	 */
	private static final int MSG_CANCEL_NOTIFY = 2;

	Dialog dialog;
	private PopupWindowView popData = null;
	/**
	 * The what value sent by refreshView; it equals MSG_CANCEL_NOTIFY, which is the case mHandler
	 * handles.
	 */
	private int DisplayWINDOW = 2;
	AlertDialog alertDialog;
	HomeFragment hf;
	/**
	 * Empty until a city is picked; storeList sends the user's own city while it is null or empty.
	 */
	private String cityid = "";

	// 判断返回的是哪个城市
	private String city_name = "";
	/**
	 * Name of the picked city, null until onActivityResult sets it; the search click checks it.
	 */
	private String city;
	private CityList cityname;
	EmptyApplication applicationdata;
	FragmentManager manager;
	StoreFragment sf;

	// 延时检查是否需要提示设置支付密码
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the delayed message from refreshView reaches here.
			switch (msg.what) {
			case MSG_CANCEL_NOTIFY:
				// A screen left within the delay has no activity any more, and the check waits for
				// the next time the flag is looked at.
				if (getActivity() == null) {
					break;
				}
				EmptyApplication app = (EmptyApplication) getActivity()
						.getApplication();
				if (app.getUserData() != null) {
					User user = app.getUserData();
					// The prompt appears only when pwd_status is "1" and the static display flag
					// is set; the flag is then cleared, so later checks stay silent until display
					// becomes true again.
					if (user.getPwd_status().equals("1")) {
						if (EmptyApplication.display) {
							showVcodeWindow();
						}
					}
				}
				EmptyApplication.display = false;
				break;
			}
			super.handleMessage(msg);
		}
	};
	private PopupWindowView pwv;

	/**
	 * scat is created here, before any click can use it; an activity without
	 * OnHeadlineSelectedListener causes a ClassCastException naming that activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		scat = new Scat();
		try {
			mCallback = (OnHeadlineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Passes the fg_home layout to BaseFragment.
	 */
	public HomeFragment() {
		super(R.layout.fg_home, 0);

	}

	/**
	 * Requests the current page only when the network is connected; otherwise it shows a toast and
	 * sends nothing.
	 */
	@Override
	protected void getData() {
		if (NetworkUtils.isNetworkConnected(activity)) {
			storeList();
		} else {
			showToast("无网络链接");
		}
	}

	private Object mWindowManager() {
		return null;
	}

	/**
	 * Captures whatever the static activity field holds when this fragment instance is created.
	 */
	Context mContext = HomeFragment.activity;

	/**
	 * Gives the ListView, which sits inside a ScrollView, a fixed height covering all rows. With
	 * no adapter or no rows the height becomes 0.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		if (homeListAdapter == null || homeListAdapter.getCount() == 0)
		{
			int totalHeight = 0;
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = totalHeight;
			listView.setLayoutParams(params);
			return;
		}

		// Every row is taken to be as tall as the first one, which is built and measured once.
		View fatherlistItem = homeListAdapter.getView(0, null, listView);// 解决listview嵌套scrollview后，只显示一行数据的问题
		fatherlistItem.measure(0, 0); // 计算子项View 的宽高

		int totalHeight = 0;
		// Adds the first row's measured height once per row: a 120 px row with 10 rows gives 1200
		// px.
		for (int i = 0; i < homeListAdapter.getCount(); i++) {
			totalHeight += fatherlistItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * Finds and wires the views; it needs a host activity and, when no city was picked, a non-null
	 * user from getUserData.
	 */
	protected void findView() {
		applicationdata = (EmptyApplication) getActivity().getApplication();

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.smoothScrollTo(0, 20);
		scrollView.setFocusable(false);
		scrollView.setVerticalScrollBarEnabled(false);
		ll_search = (RelativeLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		tv_cityname = (TextView) findViewById(R.id.tv_cityname);
		tv_cityname.setOnClickListener(this);
		ll_fg_main = (LinearLayout) findViewById(R.id.ll_fg_main);
		// Inflated once here; each later share popup displays this same view.
		view = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.share_popwindow, null);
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
		ll_food = (LinearLayout) findViewById(R.id.ll_food);
		ll_food.setOnClickListener(this);
		ll_move = (LinearLayout) findViewById(R.id.ll_move);
		ll_move.setOnClickListener(this);
		ll_hotel = (LinearLayout) findViewById(R.id.ll_hotel);
		ll_hotel.setOnClickListener(this);
		ll_ktv = (LinearLayout) findViewById(R.id.ll_ktv);
		ll_ktv.setOnClickListener(this);
		ll_cosmetic = (LinearLayout) findViewById(R.id.ll_cosmetic);
		ll_cosmetic.setOnClickListener(this);
		ll_entertainment = (LinearLayout) findViewById(R.id.ll_entertainment);
		ll_entertainment.setOnClickListener(this);
		ll_cake = (LinearLayout) findViewById(R.id.ll_cake);
		ll_cake.setOnClickListener(this);
		ll_mores = (LinearLayout) findViewById(R.id.ll_mores);
		ll_mores.setOnClickListener(this);
		rl_Package_cashback = (RelativeLayout) findViewById(R.id.rl_Package_cashback);
		rl_Package_cashback.setOnClickListener(this);
		rl_shar_get_money = (RelativeLayout) findViewById(R.id.rl_shar_get_money);
		rl_shar_get_money.setOnClickListener(this);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);

		homelist = (ListView) findViewById(R.id.homelist);
		homelist.setFocusable(false);
		homelist.setVerticalScrollBarEnabled(true);
		rl_shar_get_money = (RelativeLayout) findViewById(R.id.rl_shar_get_money);
		rl_shar_get_money.setOnClickListener(this);
		list = new ArrayList<HomeListObj>();
		// 先判断是否选择了城市，如果没有选择城市，就显示个人的默认地址
		if (!EmptyApplication.selctcityname.equals("")) {
			tv_cityname.setText(EmptyApplication.selctcityname);
		} else {
			tv_cityname.setText(applicationdata.getUserData().getCity_name());
		}
		// The adapter wraps list itself rather than a copy, which onSuccess and onActivityResult
		// rely on.
		homeListAdapter = new HomeListAdapter(activity, list);
		homelist.setAdapter(homeListAdapter);
	}

	/**
	 * Posts the pay-password check to mHandler with a 200 ms delay.
	 */
	protected void refreshView() {

		mHandler.sendEmptyMessageDelayed(DisplayWINDOW, 200);
	}

	/**
	 * Called when the list request fails.
	 */
	@Override
	public void onCancel(BaseModel res) {
		// A failed later page steps the counter back, so the next footer pull asks for it again.
		if (page != 1) {
			page--;
		}

		ViewGroup.LayoutParams params = homelist.getLayoutParams();
		int height = this.getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// With no rows, the ListView is given a 400 px height so the area does not collapse to 0.
		if (list.size() <= 0) {
			params.height = 400;
		}
		homelist.setLayoutParams(params);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		// HOME_LISRT is the request code passed to BaseAsyncTask in storeList.
		case InterfaceFinals.HOME_LISRT:
			// The unchecked cast relies on the TypeToken given to BaseAsyncTask in storeList.
			ArrayList<HomeListObj> obj = (ArrayList<HomeListObj>) res.getData();
			if (obj != null && obj.size() > 0) {
				// A fresh adapter over the same list is attached on each non-empty response,
				// before the rows change.
				homeListAdapter = new HomeListAdapter(activity, list);
				homelist.setAdapter(homeListAdapter);
				// Page 1 replaces the rows, so a header pull or a city change shows fresh data;
				// later pages append, e.g. 10 rows plus a 10-item page 2 gives 20.
				if (page == 1) {
					list.clear();
				}
				list.addAll(obj);
				homeListAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(homelist);

			} else {
				// An empty later page is undone: a footer pull from page 3 that gets an empty page
				// 4 returns to 3, so the next pull asks for 4 again.
				if (page != 1) {
					page--;
				}
			}

			// The listener is set again on each response and reads list by position at click time,
			// so it sees appended rows.
			homelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("shop_id", list.get(position).getShop_id());
					map.put("shop_type", list.get(position).getShop_type());

					// Shop types "4" and "5" open StoreShowDetailsActivity and every other type
					// opens StoreDetailsActivity; both get shop_id and shop_type.
					if (list.get(position).getShop_type().equals("4")
							|| list.get(position).getShop_type().equals("5")) {
						startActivity(StoreShowDetailsActivity.class, map);

					} else {
						startActivity(StoreDetailsActivity.class, map);
					}
				}
			});
			break;
		}
	}

	/*
	 * 店铺列表
	 */
	public void storeList() {
		// Sends one page request; it needs an attached activity and a non-null user.
		applicationdata = (EmptyApplication) getActivity().getApplication();

		// The anonymous TypeToken subclass keeps the generic type
		// BaseModel<ArrayList<HomeListObj>>, so Gson can parse the response into a list.
		Type t = new TypeToken<BaseModel<ArrayList<HomeListObj>>>() {
		}.getType();
		@SuppressWarnings("unchecked")
		BaseAsyncTask<ArrayList<HomeListObj>> task = new BaseAsyncTask(this, t,
				InterfaceFinals.HOME_LISRT, false, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", applicationdata.getUserData().getSession());
		// The page goes out as a string built from the current counter.
		datas.put("page", "" + page);
		datas.put("pageSize", OtherFinals.PAGE_SIZE);
		if (cityid == null || cityid.equals("")) {
			datas.put("user_city", applicationdata.getUserData().getUser_city());
		} else {
			datas.put("user_city", cityid);
		}
		// Runs asynchronously; the answer reaches onSuccess or onCancel under the request code
		// HOME_LISRT.
		task.execute(datas);
	}

	@Override
	public void onClick(View v) {
		// The intent is used only by the city case. platName is set only by the five platform
		// rows, and the code after the switch acts on it.
		Intent intent = new Intent();
		String platName = "";
		switch (v.getId()) {
		// 点击进入城市列表
		case R.id.tv_cityname:
			intent.setClass(activity, CityListActivity.class);
			// Request code 1 is matched in onActivityResult to read the chosen city.
			startActivityForResult(intent, 1);

			break;
		// 进入搜索页面
		case R.id.ll_search:
			// While no city was picked, cityid is reset to the user's own city. Either branch
			// sends a city id as the Scat catid with the category "全部".
			if (cityid == null || city == null) {
				cityid = applicationdata.getUserData().getUser_city();
				scat.setCatid(cityid);
				scat.setCat("全部");
				startActivity(SearchActivity.class, scat);
			} else {
				scat.setCatid(cityid);
				scat.setCat("全部");
				startActivity(SearchActivity.class, scat);
			}

			break;
		// 分享
		case R.id.share:
			// A non-null pwv means the popup is open, so repeat taps do nothing; the dismiss
			// listener clears it so the next tap builds a new one.
			if (pwv == null) {
				pwv = new PopupWindowView(activity, w, h, view, ll_fg_main, 2);
				pwv.getwindow().setOnDismissListener(
						new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								pwv = null;
							}
						});
			}
			break;
		case R.id.ll_food:
			scat.setCatid("1002");
			scat.setCat("餐饮美食");
			mCallback.onArticleSelected(scat);
			break;
		case R.id.ll_move:
			scat.setCatid("100302");
			scat.setCat("电影");
			mCallback.onArticleSelected(scat);
			break;
		case R.id.ll_hotel:
			scat.setCatid("100702");
			scat.setCat("酒店");
			mCallback.onArticleSelected(scat);
			break;
		case R.id.ll_ktv:
			scat.setCatid("100301");
			scat.setCat("KTV");
			mCallback.onArticleSelected(scat);
			break;
		case R.id.ll_cosmetic:
			scat.setCatid("1004");
			scat.setCat("丽人美妆");
			mCallback.onArticleSelected(scat);
			break;
		case R.id.ll_entertainment:
			scat.setCatid("1003");
			scat.setCat("休闲娱乐");
			mCallback.onArticleSelected(scat);
			break;
		case R.id.ll_cake:
			scat.setCatid("100201");
			scat.setCat("蛋糕");
			mCallback.onArticleSelected(scat);
			break;
		case R.id.ll_mores:
			startActivity(HomeMoreActivity.class);
			break;
		case R.id.rl_Package_cashback:
			startActivity(BackMoneyActivity.class);
			break;
		case R.id.rl_shar_get_money:

			// An empty allcityid means no city was picked, so the user's own city id goes to
			// ShareMoneyActivity.
			if (EmptyApplication.allcityid.equals("")) {
				startActivity(ShareMoneyActivity.class, applicationdata
						.getUserData().getUser_city());
			} else {
				startActivity(ShareMoneyActivity.class,
						EmptyApplication.allcityid);
			}
			break;
		// 微信
		case R.id.ll_WeChat:
			// The platform rows sit inside the popup, so pwv was set when they were tapped; each
			// records a platform name and closes the popup.
			platName = Wechat.NAME;
			pwv.popupWindowDismiss();
			break;
		// 朋友圈
		case R.id.ll_friend_circle:
			platName = WechatMoments.NAME;
			pwv.popupWindowDismiss();
			break;
		// 新浪微博
		case R.id.ll_Sina_Weibo:
			platName = SinaWeibo.NAME;
			pwv.popupWindowDismiss();
			break;
		// qq
		case R.id.ll_qq:
			platName = QQ.NAME;
			pwv.popupWindowDismiss();
			break;
		// QQ空间
		case R.id.ll_Qzone:
			platName = QZone.NAME;
			pwv.popupWindowDismiss();
			break;
		case R.id.iv_close:
			pwv.popupWindowDismiss();
			break;
		default:
			break;
		}
		// Fills shareData with the logo path, fixed text and a link made of shardUrl plus the
		// user's code, then starts the share.
		if (!TextUtils.isEmpty(platName)) {
			String imgFilePath = EmptyApplication.pathlogoico;
			shareData.setImagePath(imgFilePath);
			shareData.setPlatName(platName);
			shareData.setContent("汇玩、汇乐、汇笑惠生活，每天都在汇惠圈");
			shareData.setUrl(EmptyApplication.shardUrl
					+ applicationdata.getUserData().getUser_code());
			share();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && !data.equals("")) {
			switch (requestCode) {
			case 1:
				// The Dcityname extra is a CityList. Its name and id go into statics read
				// elsewhere, such as allcityid in the share-money click, and the list reloads from
				// page 1.
				cityname = (CityList) data.getSerializableExtra("Dcityname");
				city = cityname.getCity_name();
				EmptyApplication.selctcityname = city;
				tv_cityname.setText(EmptyApplication.selctcityname);

				cityid = cityname.getCityid();
				EmptyApplication.allcityid = cityid;

				if (list.size() > 0) {
					list.clear();
					homeListAdapter.notifyDataSetChanged();
				}
				page = 1;
				if (NetworkUtils.isNetworkConnected(activity)) {
					storeList();
				} else {
					showToast("无网络链接");
				}

				break;
			// Shows the searchcontent extra as a toast.
			case 2:
				Toast.makeText(getActivity(),
						(String) data.getSerializableExtra("searchcontent"),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/***
	 * 弹出对话框，提示先去设置支付密码
	 */

	private void showVcodeWindow() {
		// Builds the prompt only when none is open. Yes opens ModificationPasswordActivity; yes,
		// no and dismiss all clear popData so a later check can show it again.
		if (popData == null) {

			View view = LayoutInflater.from(BaseFragment.activity).inflate(
					R.layout.act_show_popwindow, null);
			popData = new PopupWindowView(activity, w, h, view, ll_move, 1);

			TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
			TextView tv_no = (TextView) view.findViewById(R.id.tv_no);

			tv_yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popData.popupWindowDismiss();
					popData = null;
					startActivity(ModificationPasswordActivity.class);
				}
			});

			tv_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popData.popupWindowDismiss();
					popData = null;
				}
			});

			popData.getwindow().setOnDismissListener(
					new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							popData = null;
						}
					});

		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (NetworkUtils.isNetworkConnected(activity)) {
			// The page is advanced before the request; onSuccess steps it back if that page comes
			// back empty, and onCancel if the request fails.
			page++;
			storeList();
		} else {
			showToast("无网络链接");
		}
		// Called right after the request starts, so the pull indicator hides without waiting for
		// the response.
		listview.onFooterRefreshComplete();
	}

	@SuppressWarnings("deprecation")
	private void showNotification(long cancelTime, int textRes) {
		try {
			String text = getResources().getString(textRes);
			Context app = getActivity().getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			final int id = 165191050;
			nm.cancel(id);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher,
					text, when);
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
			notification.setLatestEventInfo(app, text, text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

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

	// 处理分享事件
	private void share() {

		// Looks up the platform by the name that onClick stored.
		Platform plat = ShareSDK.getPlatform(activity, shareData.getPlatName());

		String name = plat.getName();
		// Without the installed client, QZone and SinaWeibo still share, while QQ, Wechat and
		// WechatMoments only show a toast asking to install the client.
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
	 * Picks shareType: an existing local image gives SHARE_IMAGE, raised to SHARE_WEBPAGE when a
	 * URL is set, or SHARE_EMOJI for a .gif; a remote image URL follows the same steps, and
	 * anything else stays SHARE_TEXT. With the link from onClick, an existing logo file gives
	 * SHARE_WEBPAGE. Only the Wechat and WechatMoments branches use it.
	 */
	private void canShare(Platform plat) {
		int shareType = Platform.SHARE_TEXT;
		if (!TextUtils.isEmpty(shareData.getImagePath())
				&& (new File(shareData.getImagePath())).exists()) {// 本地图片分享
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else if (shareData.getImagePath().endsWith(".gif")) {
				shareType = Platform.SHARE_EMOJI;
			}
		} else if (!TextUtils.isEmpty(shareData.getImageUrl())) {// 网络图片分享
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else if (shareData.getImagePath().endsWith(".gif")) {
				shareType = Platform.SHARE_EMOJI;
			}

		}
		// Fragment equality is identity, so this holds and the sharing notice is posted, to be
		// removed after 2000 ms.
		if (equals(this)) {
			showNotification(2000, R.string.sharing);
		}
		// This fragment receives onComplete, onError and onCancel for the share.
		plat.setPlatformActionListener(this);
		if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
			// For SinaWeibo the link is both the text and the URL, and SSO is turned on.
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.imagePath = shareData.getImagePath();
			sp.setText(shareData.getUrl());
			sp.setUrl(shareData.getUrl());
			plat.SSOSetting(true);
			plat.share(sp);
		} else if (QZone.NAME.equals(shareData.getPlatName())) {
			QZone.ShareParams qzoneSp = new QZone.ShareParams();
			qzoneSp.text = shareData.getContent();
			qzoneSp.imagePath = shareData.getImagePath();
			qzoneSp.imageUrl = shareData.getImageUrl();
			qzoneSp.titleUrl = shareData.getUrl();
			// Sends a title of a single space.
			qzoneSp.title = " ";
			plat.SSOSetting(true);
			plat.share(qzoneSp);
		} else if (QQ.NAME.equals(shareData.getPlatName())) {
			QQ.ShareParams qq = new QQ.ShareParams();
			qq.text = shareData.getContent();
			qq.imagePath = shareData.getImagePath();
			qq.imageUrl = shareData.getImageUrl();
			qq.titleUrl = shareData.getUrl();
			// QQ shares with SSO turned off.
			plat.SSOSetting(false);
			plat.share(qq);
		} else if (Wechat.NAME.equals(shareData.getPlatName())) {
			Wechat.ShareParams wechatSp = new Wechat.ShareParams();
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
			momentsSp.title = shareData.getContent();
			momentsSp.url = shareData.getUrl();
			momentsSp.imagePath = shareData.getImagePath();
			plat.share(momentsSp);
		}

	}

	/**
	 * This overload handles share cancellation, separate from onCancel(BaseModel). Each callback
	 * puts the outcome in arg1 (1 done, 0 error, 2 cancelled) and the action in arg2, then posts
	 * it through UIHandler to handleMessage.
	 */
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = res;
		UIHandler.sendMessage(msg, this);
	}

	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		// 发生分享错误时显示错误信息
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 0;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		// 调用Demo的统计接口
		ShareSDK.logDemoEvent(4, platform);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ACTION_CALLBACK: {
			switch (msg.arg1) {
			case 1: {
				// 成功
				showNotification(2000, R.string.ShareSuccess);
			}
				break;
			case 0: {
				// 失败
				showNotification(2000, R.string.ShareFail);
			}
				break;
			case 2:
				// 取消
				showNotification(2000, R.string.ShareStop);

				break;
			}
		}
			break;
		// Arrives from showNotification's delayed message, with the manager in obj and the
		// notification id in arg1.
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		case MSG_TOAST:
			showToast(String.valueOf(msg.obj));

			break;
		}
		return false;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 刷新
		if (NetworkUtils.isNetworkConnected(activity)) {
			// Resetting to page 1 makes onSuccess replace the rows instead of appending.
			page = 1;
			storeList();
		} else {
			showToast("无网络链接");
		}
		listview.onHeaderRefreshComplete();
	}
}
