/*
 * Shows the share tasks for one city. getData takes the city id from the intent and, when online,
 * calls ShareList, and onSuccess merges each SHARE_LIST response into the list behind
 * ShareMoneyAdapter. The footer pull raises the page counter and the header pull resets it, but
 * the counter is not sent with the request; it only decides whether a response replaces the list
 * or is appended to it. Tapping a row opens SharePageActivity with that row's details, and
 * onSuccess relies on list and adapter from findView.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.ShareMoneyAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.ShareMoneyObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享赚钱
 */
public class ShareMoneyActivity extends BaseInteractActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private TextView title;
	private ImageView iv_bnck;
	private PullToRefreshView listview;
	private ListView lv_share;
	private ShareMoneyAdapter adapter;
	/**
	 * list backs the adapter and is only changed in place, so notifyDataSetChanged makes the
	 * adapter see new rows; pageList holds only the latest response.
	 */
	private ArrayList<ShareMoneyObj> list, pageList;
	/**
	 * 1 means the next response replaces list; higher values make it append.
	 */
	private int page = 1;
	
	
	private String cityid;
	
	public ShareMoneyActivity() {
		super(R.layout.share_money, false);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_bnck:
				finish();
				break;
		
		
			default:
				break;
		}
	}
	
	/**
	 * 分享列表
	 */
	private void ShareList() {
		User user = ((EmptyApplication) getApplication()).getUserData();
		Type t = new TypeToken<BaseModel<ArrayList<ShareMoneyObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<ShareMoneyObj>> task = new BaseAsyncTask<ArrayList<ShareMoneyObj>>(this, t, InterfaceFinals.SHARE_LIST, false);
		HashMap<String, String> map = new HashMap<String, String>();
		// sid is left out when no user is stored, and cityid is sent as received, which is null if
		// the intent lacked it.
		if (null != user) {
			map.put("sid", user.getSession());
		}
		map.put("cityid", cityid);
		task.execute(map);
	}
	
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		
			case InterfaceFinals.SHARE_LIST:// 分享列表
				pageList = (ArrayList<ShareMoneyObj>) res.getData();
				
				if (pageList != null && pageList.size() > 0) {
					// A first-page response replaces the old rows, so a header refresh does not
					// duplicate them.
					if (page == 1) {
						list.clear();
					}
					list.addAll(pageList);
					adapter.notifyDataSetChanged();
				} else {
					// An empty later page undoes the footer's increment (page 3 empty goes back to
					// 2), so the next pull asks for 3 again; an empty first page leaves the
					// current rows.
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
	protected void getData() {
		// The city id must arrive under "data" and is reused by every later refresh.
		cityid = getIntent().getStringExtra("data");
		if (NetworkUtils.isNetworkConnected(ShareMoneyActivity.this)) {
			ShareList();
		} else {
			showToast("无网络链接");
		}
		
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("分享赚钱");
		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);
		listview = (PullToRefreshView) findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.disableScroolDown();
		listview.disableScroolUp();
		list = new ArrayList<ShareMoneyObj>();
		lv_share = (ListView) findViewById(R.id.lv_share);
		adapter = new ShareMoneyAdapter(this, list);
		lv_share.setAdapter(adapter);
		lv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> data = new HashMap<String, String>();

				Intent intent = new Intent(ShareMoneyActivity.this, SharePageActivity.class);

				// Reads list at the tapped position, so list must hold the same rows the adapter
				// shows.
				intent.putExtra("shareid", list.get(position).getShare_id());
				intent.putExtra("single_amount", list.get(position).getSingle_amount());
				intent.putExtra("isshare", list.get(position).getIsshare());
				intent.putExtra("image", list.get(position).getPic());
				intent.putExtra("title", list.get(position).getTitle());

				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void refreshView() {
		
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (NetworkUtils.isNetworkConnected(ShareMoneyActivity.this)) {
			// Raised before the request so that onSuccess appends; when offline the page stays
			// unchanged.
			page += 1;
			ShareList();
		} else {
			showToast("无网络链接");
		}
		// Called right after starting the request rather than when onSuccess runs, and also when
		// offline, so the footer is released even if nothing was requested.
		listview.onFooterRefreshComplete();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (NetworkUtils.isNetworkConnected(ShareMoneyActivity.this)) {
			// Resetting to 1 makes the next response replace the list.
			page = 1;
			ShareList();
		} else {
			showToast("无网络链接");
		}
		listview.onHeaderRefreshComplete();
	}
}
