/*
 * Shows a paged, filterable list of shops with pull-down reload and pull-up paging. Three requests
 * go through BaseAsyncTask with this fragment as callback: the category tree, the area list for
 * the current city and one page of shops. onSuccess and onCancel tell the replies apart by the
 * interface code each task was built with. Filter state lives in fields (catid, cityid, keysearch,
 * selctall, orderby, page), and each shop request is rebuilt from them. The category, area and
 * sort popups and the two tabs change that state and then reload from page 1.
 */
package com.zenmelia.lanyangdianzi.ui.storefragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseFragment;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.BackMoneyClassifyListAdapter;
import com.zenmelia.lanyangdianzi.adapter.ClassifyListAdapter;
import com.zenmelia.lanyangdianzi.adapter.ClassifySecondAdapter;
import com.zenmelia.lanyangdianzi.adapter.StoreListAdapter;
import com.zenmelia.lanyangdianzi.baidulocation.RoutePlanActivtiy;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BackMoneyClassifyObj;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.ListStoreObj;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.obj.StoreClassifyObj;
import com.zenmelia.lanyangdianzi.obj.StoreListObj;
import com.zenmelia.lanyangdianzi.showpopwindow.adapter.OrderByAdapter;
import com.zenmelia.lanyangdianzi.ui.SearchActivity;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class StoreFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	public final static String TAG = "StoreFragment";
	private EmptyApplication applicationdata;
	private ImageView iv_location, iv_search, iv_order, iv_category, iv_city, iv_line1, iv_line2;
	private TextView text_category, tv_cityname, tv_order_by, tv_left;
	private RelativeLayout category;
	private RelativeLayout city;
	private RelativeLayout order;

	private LinearLayout ly_search;
	private LinearLayout ll_classify, ll_classify_bg, ll_all, ll_recommend;
	private PullToRefreshView listview;
	private StoreListAdapter storeListAdapter;
	private ListView rootList, childList, storelist, citytList;
	private ClassifyListAdapter cla;
	private BackMoneyClassifyListAdapter classifyListAdapter;

	private PopupWindow mPopWin, popupWindow;

	private FrameLayout flChild;
	private StoreClassifyObj storetype;
	private BackMoneyClassifyObj citytype;
	private Scat selectedScat;
	private ArrayList<StoreClassifyObj> classifyObjs;
	private ArrayList<StoreClassifyObj> itemList = new ArrayList<StoreClassifyObj>();
	private ArrayList<BackMoneyClassifyObj> itemcityList = new ArrayList<BackMoneyClassifyObj>();
	private ArrayList<Scat> childitemList = new ArrayList<Scat>();
	private LinearLayout layout;
	/**
	 * Label that handler message 0 writes into the category title.
	 */
	private String selectplace = "全部分类";
	private ArrayList<ListStoreObj> storelistdata = new ArrayList<ListStoreObj>();
	/**
	 * 1-based page last requested. onFooterRefresh raises it before sending, and an empty or
	 * cancelled later page lowers it again, so it never drops below 1.
	 */
	private int page = 1;
	private StoreListObj obj;
	private Scat scat, scatlist;
	private ArrayList<Scat> itemscatList = new ArrayList<Scat>();
	private String classname;
	/**
	 * Sent as cat_id and area_id. An empty string matches the 全部 entry that onSuccess puts at the
	 * head of each list, meaning no filter.
	 */
	private String catid = "", cityid = "";
	/**
	 * Only ever assigned -1 in this class, so shopList(flag) always takes the branch that reuses
	 * orderby.
	 */
	private int flag = -1;
	/**
	 * -1 until a sort is picked, then the sort popup position 0 to 3. The request sends it as
	 * orderby + 1.
	 */
	private int orderby = -1;
	/**
	 * Sent as is_display: empty on the 全部 tab, "3" on the recommend tab.
	 */
	private String selctall = "";
	private String longitude;// 经度
	private String latitude;// 纬度
	int index = 0;
	private String keysearch = "";
	/**
	 * Root position last tapped in the category popup. The child list reads it to resolve its own
	 * 全部 row.
	 */
	private int selectitme;
	private String store_name, shop_type;
	private String mUrl;
	private boolean muUrlFlag;
	private ArrayList<String> list;
	RelativeLayout total_category;
	// 定位
	private String distence;
	public LocationClient mLocationClient = null;
	RelativeLayout rl_order;
	RelativeLayout rl_city;
	private ArrayList<HashMap<String, Object>> cityList;
	private ArrayList<HashMap<String, Object>> cityitemList;

    public StoreFragment() {
		super(R.layout.fg_shopp, -1);
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
	protected void getData() {
		// The application object supplies the session and the user's city that every request
		// sends.
		applicationdata = (EmptyApplication) getActivity().getApplication();
		// When opened with a Scat under "classname", its category and optional name preset catid
		// and keysearch, so the first shop request is already filtered.
		if (getArguments() != null) {
			selectedScat = (Scat) getArguments().getSerializable("classname");
			classname = selectedScat.getCat();
			catid = selectedScat.getCatid();
			if (selectedScat.getName() != null) {
				keysearch = selectedScat.getName();
			}
			if (NetworkUtils.isNetworkConnected(activity)) {
				classifyList();
			} else {
				showToast("无网络链接");
			}
		} else {
			if (NetworkUtils.isNetworkConnected(activity)) {
				classifyList();
			} else {
				showToast("无网络链接");
			}
		}
		// The first shop page is requested here with the preset filters, whatever the arguments
		// held.
		if (NetworkUtils.isNetworkConnected(activity)) {
			shopList(flag);
		} else {
			showToast("无网络链接");
		}

	}

	@Override
	protected void findView() {
		iv_location = (ImageView) findViewById(R.id.iv_location);
		iv_location.setOnClickListener(this);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_all.setOnClickListener(this);
		ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
		ll_recommend.setOnClickListener(this);
		iv_line1 = (ImageView) findViewById(R.id.iv_line1);
		iv_line2 = (ImageView) findViewById(R.id.iv_line2);
		iv_line1.setSelected(true);
		iv_order = (ImageView) findViewById(R.id.iv_order);
		iv_category = (ImageView) findViewById(R.id.iv_category);
		iv_city = (ImageView) findViewById(R.id.iv_city);
		iv_category.setSelected(true);
		tv_cityname = (TextView) findViewById(R.id.tv_cityname);
		tv_order_by = (TextView) findViewById(R.id.tv_order_by);
		category = (RelativeLayout) findViewById(R.id.total_category);
		category.setOnClickListener(this);
		city = (RelativeLayout) findViewById(R.id.rl_city);
		city.setOnClickListener(this);
		order = (RelativeLayout) findViewById(R.id.rl_order);
		order.setOnClickListener(this);
		ly_search = (LinearLayout) findViewById(R.id.ly_search);
		text_category = (TextView) findViewById(R.id.text_category);

		ll_classify = (LinearLayout) findViewById(R.id.ll_classify);
		ll_classify_bg = (LinearLayout) findViewById(R.id.ll_classify_bg);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);
		storelist = (ListView) findViewById(R.id.storelist);
		storelist.setVerticalScrollBarEnabled(true);
		scat = new Scat();
		scatlist = new Scat();
		// Title shows the preset category name, or 全部分类 when the fragment was opened without one.
		if (classname == null) {
			text_category.setText("全部分类");
		} else {
			text_category.setText(classname);
		}
		// The adapter is built on storelistdata. Later code only mutates that list and notifies
		// the adapter; it never assigns a new list.
		storeListAdapter = new StoreListAdapter(activity, storelistdata);
		storelist.setAdapter(storeListAdapter);
		// The area list is fetched once here, so the city popup has entries to show when it opens.
		if (NetworkUtils.isNetworkConnected(activity)) {
			businessList();
		} else {
			showToast("无网络链接");
		}
	}

	/**
	 * 商家列表
	 */
	public void shopList(int flag) {
		// The SHOP_LISRT passed to the task is the code that onSuccess and onCancel switch on to
		// tell this response apart.
		Type t = new TypeToken<BaseModel<StoreListObj>>() {
		}.getType();
		BaseAsyncTask<StoreListObj> task = new BaseAsyncTask<StoreListObj>(this, t, InterfaceFinals.SHOP_LISRT, true, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", applicationdata.getUserData().getSession());
		datas.put("page", "" + page);
		datas.put("pageSize", OtherFinals.PAGE_SIZE);
		datas.put("cat_id", catid);
		datas.put("keyword", keysearch);
		// A city chosen app-wide in allcityid takes precedence over the user's own city.
		if (!EmptyApplication.allcityid.equals("")) {
			datas.put("user_city", EmptyApplication.allcityid);
		} else {
			datas.put("user_city", applicationdata.getUserData().getUser_city());
		}
		datas.put("area_id", cityid);
		// Explicit sort codes: flag 0 to 3 becomes order_by 1 to 4. For example, the 返点最高 row
		// passes 2 and sends "3".
		if (flag == 0) {
			datas.put("order_by", "1");
		}
		if (flag == 1) {
			datas.put("order_by", "2");
		}
		if (flag == 2) {
			datas.put("order_by", "3");
		}
		if (flag == 3) {
			datas.put("order_by", "4");
		}

		// The parameter shadows the field. When it equals the current field value (a reload after a
		// filter change), the sort chosen in the order popup is kept, or order_by is sent empty when
		// none was chosen. The is_display put here is always replaced by the put after this block.
		if (flag == this.flag) {
			datas.put("order_by", orderby == -1 ? "" : "" + (orderby + 1));
			datas.put("is_display", "");
		}

		datas.put("is_display", selctall);
		// Coordinates come from the static fields on EmptyApplication, not from this fragment's
		// own latitude and longitude fields.
		datas.put("longitude", String.valueOf(EmptyApplication.longitude));
		datas.put("latitude", String.valueOf(EmptyApplication.latitude));
		task.execute(datas);
	}

	/**
	 * 城市商圈列表
	 */
	public void businessList() {
		// BUSINESS_LIST routes the area list response to onSuccess.
		Type t = new TypeToken<BaseModel<ArrayList<BackMoneyClassifyObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<BackMoneyClassifyObj>> task = new BaseAsyncTask<ArrayList<BackMoneyClassifyObj>>(this, t, InterfaceFinals.BUSINESS_LIST,
                false, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", applicationdata.getUserData().getSession());
		// This city_id is always replaced by one of the two puts below.
		datas.put("city_id", applicationdata.getUserData().getSession());
		if (!EmptyApplication.allcityid.equals("")) {
			datas.put("city_id", EmptyApplication.allcityid);
		} else {
			datas.put("city_id", applicationdata.getUserData().getUser_city());
		}
		task.execute(datas);
	}

	/**
	 * 商家分类列表
	 */
	public void classifyList() {
		// STORE_CLASSIFY routes the category list response to onSuccess.
		Type t = new TypeToken<BaseModel<ArrayList<StoreClassifyObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<StoreClassifyObj>> task = new BaseAsyncTask<ArrayList<StoreClassifyObj>>(this, t, InterfaceFinals.STORE_CLASSIFY, false, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", applicationdata.getUserData().getSession());
		datas.put("page", "" + page);
		datas.put("pageSize", OtherFinals.PAGE_SIZE);
		// A category chosen in the child list and stored in overall_catid overrides the local
		// catid.
		if (!EmptyApplication.overall_catid.equals("")) {
			datas.put("cat_id", EmptyApplication.overall_catid);
		} else {
			datas.put("cat_id", catid);
		}
		if (EmptyApplication.allcityid != null) {
			datas.put("user_city", EmptyApplication.allcityid);
		} else {
			datas.put("user_city", applicationdata.getUserData().getUser_city());
		}
		task.execute(datas);
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.SHOP_LISRT:
			// A non-empty page 1 replaces the list and a later page appends to it. For example,
			// page 2 with 10 rows turns a 10-row list into 20.
			obj = (StoreListObj) res.getData();
			if (obj.getList() != null && obj.getList().size() > 0) {
				if (obj.getList() != null && obj.getList().size() > 0) {
					if (page == 1) {
						storelistdata.clear();
					}
					storelistdata.addAll(obj.getList());
					storeListAdapter.notifyDataSetChanged();
				} else {
					if (page != 1) {
						page--;
					}
				}
			} else {
				// A later page that comes back empty or without a list undoes the page increment
				// from onFooterRefresh, so the next pull-up asks for the same page again.
				if (page != 1) {
					page--;
				}
				showToast("没有搜索到数据");
			}
			// The listener is set again on each reply. It reads storelistdata at tap time, so a
			// position always maps to the row shown then.
			storelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("shop_id", storelistdata.get(position).getShop_id());
					map.put("shop_type", storelistdata.get(position).getShop_type());

					// Shop types "4" and "5" open StoreShowDetailsActivity, and the rest open
					// StoreDetailsActivity. Both use request code 1.
					if (storelistdata.get(position).getShop_type().equals("4") || storelistdata.get(position).getShop_type().equals("5")) {
						startActivityForResult(StoreShowDetailsActivity.class, map, 1);
					} else {
						startActivityForResult(StoreDetailsActivity.class, map, 1);
					}
				}
			});
			break;
		case InterfaceFinals.STORE_CLASSIFY:
			// A synthetic 全部 entry with an empty catid goes to position 0. The category popup
			// treats that row as "clear the category filter".
			ArrayList<StoreClassifyObj> classifyObjs = (ArrayList<StoreClassifyObj>) res.getData();
			storetype = new StoreClassifyObj();
			storetype.setCat("全部");
			storetype.setCatid("");
			classifyObjs.add(0, storetype);
			itemList.addAll(classifyObjs);
			break;
		case InterfaceFinals.BUSINESS_LIST:
			// Same pattern for areas: the 全部 entry has an empty id, so choosing it sends an empty
			// area_id.
			ArrayList<BackMoneyClassifyObj> cityObjs = (ArrayList<BackMoneyClassifyObj>) res.getData();
			citytype = new BackMoneyClassifyObj();
			citytype.setName("全部");
			citytype.setId("");
			cityObjs.add(0, citytype);
			itemcityList.addAll(cityObjs);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the result code is checked. A detail screen that returns 1 makes the list reload
		// from page 1 with the current filters.
		if (resultCode == 1) {
			page = 1;

			shopList(flag);
		}

	}

	@Override
	public void onCancel(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.SHOP_LISRT:
			// A cancelled request with no data rolls the page back. For example, a failed page 3
			// leaves page at 2, so the next pull-up asks for 3 again.
			obj = (StoreListObj) res.getData();
			if (obj == null) {
				if (page != 1) {
					page--;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		HashMap<Object, Object> map = new HashMap<Object, Object>();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_search:
			// Search starts with a Scat whose catid field carries the city id (the global one when
			// set) and whose cat is 全部.
			if (EmptyApplication.allcityid != null) {
				scat.setCatid(EmptyApplication.allcityid);
				scat.setCat("全部");
				startActivity(SearchActivity.class, scat);
			} else {
				scat.setCatid(applicationdata.getUserData().getUser_city());
				scat.setCat("全部");
				startActivity(SearchActivity.class, scat);
			}
			break;
		case R.id.total_category:
			// Each filter header opens its popup and highlights its own label and icon, greying
			// the other two.
			showPopupWindow(ly_search.getWidth(), ly_search.getHeight());
			iv_category.setSelected(true);
			iv_city.setSelected(false);
			iv_order.setSelected(false);
			text_category.setTextColor(getResources().getColor(R.color.t3aa7f6));
			tv_cityname.setTextColor(getResources().getColor(R.color.t8d8d8d));
			tv_order_by.setTextColor(getResources().getColor(R.color.t8d8d8d));
			break;
		case R.id.rl_order:
			showPopUp(ll_classify);
			iv_category.setSelected(false);
			iv_city.setSelected(false);
			iv_order.setSelected(true);
			text_category.setTextColor(getResources().getColor(R.color.t8d8d8d));
			tv_cityname.setTextColor(getResources().getColor(R.color.t8d8d8d));
			tv_order_by.setTextColor(getResources().getColor(R.color.t3aa7f6));
			break;
		case R.id.rl_city:
			cityPopupWindow(ly_search.getWidth(), ly_search.getHeight());
			iv_category.setSelected(false);
			iv_city.setSelected(true);
			iv_order.setSelected(false);
			text_category.setTextColor(getResources().getColor(R.color.t8d8d8d));
			tv_cityname.setTextColor(getResources().getColor(R.color.t3aa7f6));
			tv_order_by.setTextColor(getResources().getColor(R.color.t8d8d8d));
			break;
		case R.id.iv_location:
			map.put("storename", store_name);
			startActivity(RoutePlanActivtiy.class, map);
			break;
		// 全部 tab: clears the keyword and is_display and restarts at page 1. The list is emptied
		// first so old rows do not show under the new tab.
		case R.id.ll_all:
			iv_line1.setSelected(true);
			iv_line2.setSelected(false);
			if (storelistdata.size() > 0) {
				storelistdata.clear();
				storeListAdapter.notifyDataSetChanged();
			}
			keysearch = "";
			page = 1;
			flag = -1;
			selctall = "";
			if (NetworkUtils.isNetworkConnected(activity)) {
				shopList(flag);
			} else {
				showToast("无网络链接");
			}
			break;
		// Recommend tab: keeps the category and area filters but sends is_display "3".
		case R.id.ll_recommend:
			iv_line1.setSelected(false);
			iv_line2.setSelected(true);
			if (storelistdata.size() > 0) {
				storelistdata.clear();
				storeListAdapter.notifyDataSetChanged();
			}
			page = 1;
			selctall = "3";
			keysearch = "";
			if (NetworkUtils.isNetworkConnected(activity)) {
				shopList(flag);
			} else {
				showToast("无网络链接");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 选择城市
	 * 
	 * @param width
	 * @param height
	 */
	private void cityPopupWindow(int width, int height) {
		// Reuses the category popup layout with the child pane hidden, leaving one list of areas
		// from itemcityList.
		layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.popup_category, null);

		citytList = (ListView) layout.findViewById(R.id.rootcategory);

		FrameLayout Child = (FrameLayout) layout.findViewById(R.id.child_lay);
		ListView childcategory = (ListView) layout.findViewById(R.id.childcategory);
		childcategory.setVisibility(View.INVISIBLE);
		Child.setVisibility(View.GONE);
		classifyListAdapter = new BackMoneyClassifyListAdapter(activity, itemcityList);
		citytList.setAdapter(classifyListAdapter);
		classifyListAdapter.notifyDataSetChanged();
		// The popup is as wide as the search bar and two thirds its height by integer division, so
		// a 301-pixel bar gives 200. It is anchored under the category header, as the category
		// popup is.
		mPopWin = new PopupWindow(layout, width, height * 2 / 3, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(category, 5, 1);
		mPopWin.update();
		citytList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				tv_cityname.setText(itemcityList.get(position).name);
				// The message is only queued, so handleMessage runs after this callback returns
				// and sees the cityid assigned on the next line.
				hander.sendEmptyMessage(2);
				cityid = itemcityList.get(position).getId();

			}
		});

	}

	private void showPopupWindow(int width, int height) {
		// Two-pane category picker. Roots come from itemList, and subcategories appear in the
		// child pane once a root other than 全部 is tapped.
		layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.popup_category, null);
		rootList = (ListView) layout.findViewById(R.id.rootcategory);
		cla = new ClassifyListAdapter(activity, itemList);
		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.childcategory);
		flChild.setVisibility(View.INVISIBLE);
		mPopWin = new PopupWindow(layout, width, height * 2 / 3, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(category, 5, 1);
		mPopWin.update();
		rootList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// itemscatList still points at the previous root's own getScat() list, into which
				// scatlist was inserted. Removing it first stops a re-tapped root from gaining a
				// second 全部 row.
				itemscatList.remove(scatlist);
				childitemList.clear();
				cla.setSelectItem(position);
				cla.notifyDataSetInvalidated();
				// Row 0 is the synthetic 全部 entry. It clears catid and the keyword and reloads at
				// once, without opening the child pane.
				if (position != 0) {
					// scatlist is a single shared object. It is relabelled 全部 with the root's
					// catid, so child row 0 stands for the whole root category.
					scatlist.setCat("全部");
					scatlist.setCatid(itemList.get(position).getCatid());
					itemscatList = itemList.get(position).getScat();
					itemscatList.add(0, scatlist);
					childitemList.addAll(itemscatList);
					ClassifySecondAdapter childcla = new ClassifySecondAdapter(activity, childitemList);
					childList.setAdapter(childcla);
					childcla.notifyDataSetChanged();
					flChild.setVisibility(View.VISIBLE);
				} else {
					catid = "";
					keysearch = "";
					text_category.setText("全部");
					hander.sendEmptyMessage(1);
				}
				selectitme = position;
			}
		});
		childList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 resolves to the root at selectitme and the other rows to a subcategory.
				// Either way the id is also stored in overall_catid, which classifyList sends on
				// its next request.
				if (position == 0) {
					text_category.setText(itemList.get(selectitme).getCat());
					EmptyApplication.cat_name = text_category.getText().toString();
					catid = itemList.get(selectitme).getCatid();
					EmptyApplication.overall_catid = catid;
				} else {
					text_category.setText(childitemList.get(position).getCat());
					catid = childitemList.get(position).getCatid();
					EmptyApplication.overall_catid = catid;
				}
				keysearch = "";
				hander.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Messages 1 (category) and 2 (area) do the same reload: dismiss the popup, empty the list,
	 * reset to page 1 and fetch with the current filters. mPopWin holds whichever of the two
	 * popups was built last.
	 */
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				text_category.setText(selectplace);
			}
			else if (msg.what == 1) {
				if (mPopWin != null) {
					mPopWin.dismiss();
					if (storelistdata.size() > 0) {
						storelistdata.clear();
						storeListAdapter.notifyDataSetChanged();
					}
					page = 1;
					if (NetworkUtils.isNetworkConnected(activity)) {
						shopList(flag);
					} else {
						showToast("无网络链接");
					}
				}
			}
			else if (msg.what == 2) {
				if (mPopWin != null) {
					mPopWin.dismiss();
					if (storelistdata.size() > 0) {
						storelistdata.clear();
						storeListAdapter.notifyDataSetChanged();
					}
					page = 1;
					if (NetworkUtils.isNetworkConnected(activity)) {
						shopList(flag);
					} else {
						showToast("无网络链接");
					}
				}
			}
		}
	};

	private void showPopUp(View v) {
		// The row position doubles as the sort code: position p sets orderby to p and sends
		// order_by p + 1.
		String[] order = new String[] { "智能排序", "由近到远", "返点最高", "评价最高" };
		ArrayList<String> orderlist = new ArrayList<String>();
		View view;
		view = LayoutInflater.from(activity).inflate(R.layout.popwindow, null);
		ListView listview = (ListView) view.findViewById(R.id.orderlistview);
		for (int i = 0; i < order.length; i++) {
			String name = order[i].toString();
			orderlist.add(name);
		}
		OrderByAdapter orderadapter = new OrderByAdapter(activity, orderlist);
		listview.setAdapter(orderadapter);
		// The sort popup spans the full width and wraps its four rows, unlike the other two
		// popups, which are sized from the search bar.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// page resets before the request. The old rows stay until onSuccess clears them on
				// a non-empty page 1.
				page = 1;
				switch (position) {
				case 0:
					if (NetworkUtils.isNetworkConnected(activity)) {
						orderby = 0;
						shopList(orderby);
					} else {
						showToast("无网络链接");
					}
					tv_order_by.setText("智能排序");
					break;
				case 1:
					if (NetworkUtils.isNetworkConnected(activity)) {
						orderby = 1;
						shopList(orderby);
					} else {
						showToast("无网络链接");
					}
					tv_order_by.setText("由近到远");
					break;
				case 2:
					if (NetworkUtils.isNetworkConnected(activity)) {
						orderby = 2;
						shopList(orderby);
					} else {
						showToast("无网络链接");
					}
					tv_order_by.setText("返点最高");
					break;
				case 3:
					if (NetworkUtils.isNetworkConnected(activity)) {
						orderby = 3;
						shopList(orderby);
					} else {
						showToast("无网络链接");
					}
					tv_order_by.setText("评价最高");
					break;

				default:
					break;
				}
				popupWindow.dismiss();
			}
		});

		// The popup drops down below the view passed in, which onClick supplies as the ll_classify
		// bar.
		popupWindow.showAsDropDown(v);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (NetworkUtils.isNetworkConnected(activity)) {
			// The page is advanced before the request goes out. onCancel or onSuccess steps it back
			// if that request returns no data.
			page += 1;
			// Both branches send the same order_by. shopList(flag) reuses orderby through its
			// this.flag branch, and shopList(orderby) maps it directly; for example, orderby 2
			// gives "3" either way.
			if (orderby == -1) {
				shopList(flag);
			} else {
				shopList(orderby);
			}
		} else {
			showToast("无网络链接");
		}
		// The footer spinner is stopped right away, not when the reply arrives.
		listview.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (NetworkUtils.isNetworkConnected(activity)) {
			// Pull-down always restarts at page 1, and onSuccess replaces the list when that page
			// returns rows.
			page = 1;
			if (orderby == -1) {
				shopList(flag);
			} else {
				shopList(orderby);
			}
		} else {
			showToast("无网络链接");
		}
		listview.onHeaderRefreshComplete();
	}

}
