/*
 * Lists the logged-in user's collected shops page by page and opens a shop's detail screen on tap.
 * findView reads the user and binds the views. With a user and a network, it also loads the
 * current page. Footer and header pulls change page and call collectList again. onSuccess merges
 * each page into list, which HomeListAdapter wraps, and then installs the item-click handler. The
 * user field is read once in findView and gates every request.
 */
package com.zenmelia.lanyangdianzi.ui.myfragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.HomeListAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.HomeListObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreDetailsActivity;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreShowDetailsActivity;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏
 *
 * @ClassName: MyCollectActivity
 */
public class MyCollectActivity extends BaseInteractActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {
    private TextView title;
    private ImageView iv_bnck;
    private HomeListAdapter homeListAdapter;
    /**
     * Read once in findView; collectList checks it each time, so a null user means this screen
     * never sends a request.
     */
    private User user;
    /**
     * Current page; footer pulls raise it, header pulls reset it to 1, and onSuccess steps it back
     * after an empty later page.
     */
    private int page = 1;
    public PullToRefreshView pl_listview;
	private ListView lv_mycollect;
	private ArrayList<HomeListObj> list;

    public MyCollectActivity() {
        super(R.layout.act_mycollect, false);
    }

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		// Only MY_COLLECT is acted on; any other code falls to default and changes nothing.
		switch (res.getInfCode()) {
		case InterfaceFinals.MY_COLLECT:
              final ArrayList<HomeListObj> listObjs = (ArrayList<HomeListObj>) res.getData();
			if(listObjs != null && listObjs.size() > 0){
				// On page 1 the earlier rows are dropped first, so a header pull replaces the
				// list; later pages append, e.g. page 2's rows follow page 1's.
				if (page == 1) {
					list.clear();
				}
				list.addAll(listObjs);
				 homeListAdapter.notifyDataSetChanged();
			}
			else{
				// An empty or null page undoes the page++ from the footer pull, so the same page
				// is requested next time. Page never drops below 1; an empty page 1 clears the list.
				if(page!=1){
					page--;
				}else{
					list.clear();
				}
			}
			 homeListAdapter.notifyDataSetChanged();
			 // The click listener is set again on each MY_COLLECT response, replacing the previous
			 // one; until the first response arrives, tapping a row does nothing.
			 lv_mycollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			 	@Override
			 	public void onItemClick(AdapterView<?> parent,
			 			View view, int position, long id) {
			 		// positions refer to the accumulated list shown by the adapter
			 		HashMap<String, String> map = new HashMap<String, String>();
			 		map.put("shop_id", list.get(position).getShop_id());
			 		map.put("shop_type",list.get(position).getShop_type());
			 		// Shop types "4" and "5" open StoreShowDetailsActivity, and every other type
			 		// opens StoreDetailsActivity; both receive shop_id and shop_type in the map.
			 		if(list.get(position).getShop_type().equals("4")||list.get(position).getShop_type().equals("5")){
			 			startActivity(StoreShowDetailsActivity.class, map);
			 		}else{
				        startActivity(StoreDetailsActivity.class, map);
			 		}
			 	}
			 });
			break;
		default:
			break;
		}
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		user = ((EmptyApplication) getApplication()).getUserData();//用户实体类
		// The first load runs only with a logged-in user, because collectList needs its session.
		if (user != null) {
			//判断是否联网
			if (NetworkUtils.isNetworkConnected(MyCollectActivity.this)) {
				//获取收藏列表
				collectList();
			} else {
				showToast("无网络链接");
			}
		}
		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的收藏");
		// list is created here, after collectList has already been called above; the adapter is
		// then built over this same object, and onSuccess only clears and refills it.
		list = new ArrayList<HomeListObj>();
		pl_listview = (PullToRefreshView) findViewById(R.id.pl_listview);
		pl_listview.setOnFooterRefreshListener(this);
		pl_listview.setOnHeaderRefreshListener(this);
		lv_mycollect = (ListView) findViewById(R.id.lv_mycollect);
		homeListAdapter = new HomeListAdapter(MyCollectActivity.this, list);
		lv_mycollect.setAdapter(homeListAdapter);
	}

	//获取我的收藏列表
	public void collectList() {

		Type t = new TypeToken<BaseModel<ArrayList<HomeListObj>>>() {}.getType();
		// MY_COLLECT must match its case in onSuccess.
		BaseAsyncTask<ArrayList<HomeListObj>> task = new BaseAsyncTask<ArrayList<HomeListObj>>(this, t, InterfaceFinals.MY_COLLECT,true,false);
		HashMap<String, String> datas = new HashMap<String, String>();
		// sid comes from the user, so no request is sent without one. Each call sends one page of
		// 10 for the current page.
		if (user != null) {
			datas.put("sid", user.getSession());
			datas.put("page", page + "");
			datas.put("pageSize", OtherFinals.PAGE_SIZE);
			task.execute(datas);
		}
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		// Only the back icon is handled.
		switch (v.getId()) {

		case R.id.iv_bnck:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With no network, page is not advanced, so a later pull still asks for the next unseen
		// page.
		if (NetworkUtils.isNetworkConnected(this)) {
			// Advanced before the request; if that page comes back empty, onSuccess steps it back,
			// e.g. from 3 to 2.
			page++;
			collectList();
		} else {
			showToast("无网络链接");
		}
		// Closes the footer indicator immediately, without waiting for onSuccess.
		pl_listview.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (NetworkUtils.isNetworkConnected(this)) {
			// Back to the first page, so onSuccess clears the list before filling it.
			page = 1;
			collectList();
		} else {
			showToast("无网络链接");
		}
		pl_listview.onHeaderRefreshComplete();
	}
}
