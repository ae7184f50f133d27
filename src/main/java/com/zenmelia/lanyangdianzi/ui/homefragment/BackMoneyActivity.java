/*
 * Lists cash-back packages page by page, filtered by category, keyword and sort order. getData
 * fires two requests: classifyList fills itemList for the category popup, and packageList fetches
 * the first page. Both answers arrive in onSuccess, keyed by interface code. The filter fields
 * catid, keyword and orderby, together with page, are shared state that packageList reads. Every
 * filter change goes through reload, which clears the list and starts again at page 1, while the
 * pull-to-refresh callbacks only move page. list is the one instance the adapter holds, so it is
 * only cleared and refilled, never replaced.
 */
package com.zenmelia.lanyangdianzi.ui.homefragment;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.BackMoneyClassifyListAdapter;
import com.zenmelia.lanyangdianzi.adapter.BackMoneyClassifySecondAdapter;
import com.zenmelia.lanyangdianzi.adapter.BackMoneyListAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BackMoneyClassifyObj;
import com.zenmelia.lanyangdianzi.obj.BackMoneyObj;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.showpopwindow.adapter.OrderByAdapter;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 套餐返现：按分类、关键字和排序分页列出返现套餐(shop/package)，分类来自shop/goodsCat；
 * 点一行打开PackageDetailsActivity
 */
public class BackMoneyActivity extends BaseInteractActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private ImageView img_bnck;
	private EditText et_sesrch;
	private TextView package_search, text_category, tv_order_by;
	private LinearLayout ll_classify;
	private RelativeLayout total_category, rl_order;
	private PullToRefreshView listview;
	private ListView back_money_list;
	private PopupWindow mPopWin;

	/** 套餐，适配器始终用这一个实例 */
	private ArrayList<BackMoneyObj> list = new ArrayList<BackMoneyObj>();
	private BackMoneyListAdapter adapter;
	/** 一级分类，位置0是"全部" */
	private ArrayList<BackMoneyClassifyObj> itemList = new ArrayList<BackMoneyClassifyObj>();
	/** 当前一级分类的二级分类，位置0是代表整个一级分类的"全部" */
	private ArrayList<Scat> childitemList = new ArrayList<Scat>();
	/** 二级列表所属的一级分类位置 */
	private int selectitem;

	/** 排序名称，位置i对应order_by i+1 */
	private static final String[] ORDERS = new String[] { "智能排序", "返点最高", "价格最低" };

	/**
	 * page counts from 1. onFooterRefresh raises it before the request, and onSuccess lowers it
	 * again when that page comes back empty.
	 */
	private int page = 1;
	/**
	 * Sent as cat_id. The empty string is both the starting value and the id given to the "全部"
	 * entry, so choosing that entry returns to the initial filter.
	 */
	private String catid = "";
	private String keyword = "";
	/** 空串表示未选排序 */
	private String orderby = "";

	public BackMoneyActivity() {
		super(R.layout.act_back_money, false);
	}

	@Override
	protected void findView() {
		img_bnck = (ImageView) findViewById(R.id.img_bnck);
		img_bnck.setOnClickListener(this);
		et_sesrch = (EditText) findViewById(R.id.et_sesrch);
		package_search = (TextView) findViewById(R.id.package_search);
		package_search.setOnClickListener(this);
		ll_classify = (LinearLayout) findViewById(R.id.ll_classify);
		total_category = (RelativeLayout) findViewById(R.id.total_category);
		total_category.setOnClickListener(this);
		text_category = (TextView) findViewById(R.id.text_category);
		text_category.setText("全部分类");
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_order.setOnClickListener(this);
		tv_order_by = (TextView) findViewById(R.id.tv_order_by);
		tv_order_by.setText(ORDERS[0]);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnHeaderRefreshListener(this);
		listview.setOnFooterRefreshListener(this);
		back_money_list = (ListView) findViewById(R.id.back_money_list);
		adapter = new BackMoneyListAdapter(this, list);
		back_money_list.setAdapter(adapter);
		back_money_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 套餐id以"shop_id"传给详情页，与商家详情页打开套餐时相同
				HashMap<String, String> map = new HashMap<String, String>();
				// position is used directly as an index into list, the same instance the adapter
				// shows.
				map.put("shop_id", list.get(position).getId());
				startActivity(PackageDetailsActivity.class, map);
			}
		});
	}

	@Override
	protected void getData() {
		if (NetworkUtils.isNetworkConnected(this)) {
			// The popup reads itemList at the moment it opens, so opening it before this response
			// arrives shows an empty category list.
			classifyList();
			packageList();
		} else {
			showToast("无网络链接");
		}
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bnck:
			finish();
			break;
		case R.id.package_search:
			// The keyword is trimmed, so a search of only spaces sends an empty keyword; reload
			// then restarts at page 1.
			keyword = et_sesrch.getText().toString().trim();
			reload();
			break;
		case R.id.total_category:
			showCategory();
			break;
		case R.id.rl_order:
			showOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 返现套餐---18，page从1开始，每页10条
	 */
	public void packageList() {
		User user = ((EmptyApplication) getApplication()).getUserData();
		Type t = new TypeToken<BaseModel<ArrayList<BackMoneyObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<BackMoneyObj>> task = new BaseAsyncTask<ArrayList<BackMoneyObj>>(
				this, t, InterfaceFinals.BACK_MONEY, true, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", user.getSession());
		// Every filter is sent with every page request, so later pages keep the conditions of page
		// 1 until reload changes them.
		datas.put("page", "" + page);
		datas.put("pageSize", OtherFinals.PAGE_SIZE);
		datas.put("cat_id", catid);
		datas.put("keyword", keyword);
		datas.put("order_by", orderby);
		// 城市列表里选过城市时用所选城市，否则用用户所在城市
		if (EmptyApplication.allcityid.equals("")) {
			datas.put("user_city", user.getUser_city());
		} else {
			datas.put("user_city", EmptyApplication.allcityid);
		}
		task.execute(datas);
	}

	/**
	 * 套餐分类---21
	 */
	public void classifyList() {
		User user = ((EmptyApplication) getApplication()).getUserData();
		Type t = new TypeToken<BaseModel<ArrayList<BackMoneyClassifyObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<BackMoneyClassifyObj>> task = new BaseAsyncTask<ArrayList<BackMoneyClassifyObj>>(
				this, t, InterfaceFinals.BACK_MONEY_CLASSIFY, false, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", user.getSession());
		task.execute(datas);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.BACK_MONEY:
			ArrayList<BackMoneyObj> objs = (ArrayList<BackMoneyObj>) res.getData();
			// Example with 10 rows per page: pages 1 and 2 each return 10 rows, so list holds 20.
			// A pull that asks for page 3 and gets nothing sets page back to 2, and the next pull
			// asks for page 3 again.
			if (objs != null && objs.size() > 0) {
				// 第1页替换列表，之后的页追加
				if (page == 1) {
					list.clear();
				}
				list.addAll(objs);
			} else if (page != 1) {
				// 空的后续页退回页码，下次上拉再取这一页
				page--;
			} else {
				showToast("没有搜索到数据");
			}
			// The adapter is notified in every branch, so the ListView matches list after any
			// answer.
			adapter.notifyDataSetChanged();
			break;
		case InterfaceFinals.BACK_MONEY_CLASSIFY:
			ArrayList<BackMoneyClassifyObj> classifyObjs = (ArrayList<BackMoneyClassifyObj>) res.getData();
			// A built-in "全部" entry with an empty id always sits at position 0, even when the
			// server returns no categories; showCategory relies on that position.
			BackMoneyClassifyObj all = new BackMoneyClassifyObj();
			all.setName("全部");
			all.setId("");
			itemList.clear();
			itemList.add(all);
			if (classifyObjs != null) {
				itemList.addAll(classifyObjs);
			}
			break;
		default:
			break;
		}
	}

	/** 条件改变后清空列表，从第1页重新加载 */
	private void reload() {
		// Whichever popup opened last is closed, since both popups share mPopWin.
		if (mPopWin != null) {
			mPopWin.dismiss();
		}
		// Clearing and notifying before the request keeps the old rows off screen while the new
		// filter loads. page must be 1 so that onSuccess replaces rows rather than appending them.
		list.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		if (NetworkUtils.isNetworkConnected(this)) {
			packageList();
		} else {
			showToast("无网络链接");
		}
	}

	/**
	 * 分类弹窗：左边一级分类，有二级分类时右边列出(第一项"全部"代表整个一级分类)
	 */
	private void showCategory() {
		View layout = LayoutInflater.from(this).inflate(R.layout.popup_category, null);
		ListView rootList = (ListView) layout.findViewById(R.id.rootcategory);
		final FrameLayout flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
		ListView childList = (ListView) layout.findViewById(R.id.childcategory);
		// The second-level pane stays hidden until a first-level category with children is tapped.
		flChild.setVisibility(View.INVISIBLE);
		final BackMoneyClassifyListAdapter cla = new BackMoneyClassifyListAdapter(this, itemList);
		rootList.setAdapter(cla);
		// childitemList is shared across openings, so it is emptied here to drop the children from
		// the previous opening.
		childitemList.clear();
		final BackMoneyClassifySecondAdapter childcla = new BackMoneyClassifySecondAdapter(this, childitemList);
		childList.setAdapter(childcla);
		// The popup is as wide as the classify bar and is focusable; with the background drawable
		// set, a tap outside closes it.
		mPopWin = new PopupWindow(layout, ll_classify.getWidth(), h / 2, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(ll_classify);
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cla.setSelectItem(position);
				cla.notifyDataSetChanged();
				selectitem = position;
				// cat.getScat() is read at tap time. Position 0 is always the "全部" entry added in
				// onSuccess, so it never opens a second level.
				BackMoneyClassifyObj cat = itemList.get(position);
				if (position == 0 || cat.getScat() == null || cat.getScat().isEmpty()) {
					// "全部"或没有二级分类：直接按这个分类筛选
					catid = cat.getId();
					text_category.setText(position == 0 ? "全部分类" : cat.getName());
					reload();
				} else {
					// Example: tapping a category with id "7" and two children builds the list [全部
					// (catid 7), child 1, child 2]. Choosing 全部 then filters by 7 itself.
					Scat whole = new Scat();
					whole.setCat("全部");
					whole.setCatid(cat.getId());
					childitemList.clear();
					childitemList.add(whole);
					childitemList.addAll(cat.getScat());
					childcla.notifyDataSetChanged();
					flChild.setVisibility(View.VISIBLE);
				}
			}
		});
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// selectitem still holds the first-level position tapped last, which is the parent
				// of the current child list.
				catid = childitemList.get(position).getCatid();
				// 位置0代表整个一级分类，显示一级分类的名称
				if (position == 0) {
					text_category.setText(itemList.get(selectitem).getName());
				} else {
					text_category.setText(childitemList.get(position).getCat());
				}
				reload();
			}
		});
	}

	/**
	 * 排序弹窗
	 */
	private void showOrder() {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
		ListView orderlist = (ListView) view.findViewById(R.id.orderlistview);
		ArrayList<String> orders = new ArrayList<String>();
		for (int i = 0; i < ORDERS.length; i++) {
			orders.add(ORDERS[i]);
		}
		orderlist.setAdapter(new OrderByAdapter(this, orders));
		mPopWin = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopWin.setOutsideTouchable(true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		orderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: choosing "价格最低" at position 2 sends order_by "3". Before any choice
				// orderby stays empty, even though the label shows ORDERS[0].
				orderby = String.valueOf(position + 1);
				tv_order_by.setText(ORDERS[position]);
				reload();
			}
		});
		mPopWin.showAsDropDown(ll_classify);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (NetworkUtils.isNetworkConnected(this)) {
			// page is raised before the request, and the footer is collapsed right away, before
			// the answer comes back; onSuccess decides whether the new page number stays.
			++page;
			packageList();
		} else {
			showToast("无网络链接");
		}
		listview.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (NetworkUtils.isNetworkConnected(this)) {
			// A header refresh keeps the current filters and asks for page 1 again; onSuccess
			// replaces list only when that page is not empty.
			page = 1;
			packageList();
		} else {
			showToast("无网络链接");
		}
		listview.onHeaderRefreshComplete();
	}
}
