/*
 * Shows the logged-in user's consumption records in a pull-to-refresh list. findView reads the
 * user and, when a user is present and the network is up, calls consumeList before binding the
 * views. Footer pulls raise page and header pulls reset it to 1. onSuccess merges each page into
 * list, then builds a new MyConsumeAdapter over that list and sets it on the ListView. The request
 * and response paths share page and list.
 */
package com.zenmelia.lanyangdianzi.ui.myfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.MyConsumeAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.MyConsumeObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的消费记录界面
 *
 * @ClassName: MyConsumeActivity
 */
public class MyConsumeActivity extends BaseInteractActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{

	private TextView title;
	private ImageView iv_bnck;
	/**
	 * Read once in findView; consumeList sends nothing while it is null.
	 */
	private User user;
	/**
	 * Current page; raised by footer pulls, reset by header pulls, and stepped back by onSuccess
	 * after an empty later page.
	 */
	private int page = 1;
	/**
	 * Created in findView; the adapters built in findView and in onSuccess all wrap this one
	 * object.
	 */
	private ArrayList<MyConsumeObj> list;
	private PullToRefreshView pl_listview;
	private ListView lv_myconsumes;
	private MyConsumeAdapter adapter;
	
	public MyConsumeActivity() {
		super(R.layout.act_myconsume, false);
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onClick(View v) {
		// Only the back icon is handled; other views fall to default.
		switch (v.getId()) {
		case R.id.iv_bnck:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取消费记录列表
	 */
	public void consumeList() {
		Type t = new TypeToken<BaseModel<ArrayList<MyConsumeObj>>>() {}.getType();
		// MY_CONSUME is the interface code that onSuccess switches on.
		BaseAsyncTask<ArrayList<MyConsumeObj>> task = new BaseAsyncTask<ArrayList<MyConsumeObj>>(this, t, InterfaceFinals.MY_CONSUME,true,false);
		HashMap<String, String> datas = new HashMap<String, String>();
		// sid comes from the user, so no request is sent without one. The refresh handlers call
		// this directly.
		if (user != null) {
			datas.put("sid", user.getSession());
			datas.put("page", page + "");
			// pageSize comes from OtherFinals.PAGE_SIZE, the same constant the other list screens
			// send.
			datas.put("pageSize", OtherFinals.PAGE_SIZE);
			task.execute(datas);
		}
	}
	
	@Override
	protected void findView() {
		user = ((EmptyApplication) getApplication()).getUserData();//用户实体类
		if (user != null) {
			//判断是否联网
			if (NetworkUtils.isNetworkConnected(MyConsumeActivity.this)) {
				//获取消费列表
				consumeList();
			} else {
				showToast("无网络链接");
			}
		}
		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的消费");
		pl_listview = (PullToRefreshView) findViewById(R.id.pl_listview);
		pl_listview.setOnHeaderRefreshListener(this);
		pl_listview.setOnFooterRefreshListener(this);
		lv_myconsumes = (ListView) findViewById(R.id.lv_myconsumes);
		list = new ArrayList<MyConsumeObj>();
		adapter = new MyConsumeAdapter(MyConsumeActivity.this,list);
		lv_myconsumes.setAdapter(adapter);
	}

	@Override
	protected void refreshView() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		// Responses with other interface codes fall to default and change nothing.
		switch (res.getInfCode()) {
		case InterfaceFinals.MY_CONSUME:
			final ArrayList<MyConsumeObj> consumeObjs = (ArrayList<MyConsumeObj>) res.getData();
			if(consumeObjs != null && consumeObjs.size() > 0){
				// Page 1 replaces the old records; later pages append after them, e.g. page 2's
				// records follow page 1's.
				if (page == 1) {
					list.clear();
				}
				list.addAll(consumeObjs);
				adapter.notifyDataSetChanged();
			}else{
					// An empty or null page undoes the footer's page++, so the next pull retries
					// that page. Page stays at 1 or above; an empty page 1 clears the records.
					if(page!=1){
					 page--;
				 }else{
					 list.clear();
				 }
			 }
			 adapter.notifyDataSetChanged();
			// A fresh adapter over the same list replaces the current one after every MY_CONSUME
			// response, including empty ones.
			adapter = new MyConsumeAdapter(MyConsumeActivity.this,list);
			lv_myconsumes.setAdapter(adapter);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (NetworkUtils.isNetworkConnected(this)) {
			// Incremented before the request; onSuccess steps it back if that page is empty, e.g.
			// from 4 to 3.
			page++;
			consumeList();
		} else {
			showToast("无网络链接");
		}
		// The footer indicator closes at once, not when the response arrives.
		pl_listview.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (NetworkUtils.isNetworkConnected(this)) {
			// Resetting to 1 makes onSuccess clear the records before adding the new ones.
			page = 1;
			consumeList();
		} else {
			showToast("无网络链接");
		}
		pl_listview.onHeaderRefreshComplete();
	}
}
