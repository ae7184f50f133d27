/*
 * Shows a paged list of merchant consumption records behind pull-to-refresh gestures. findView
 * binds the views and, when the network is up, asks for the current page. onFooterRefresh raises
 * page and asks for the next page, and onHeaderRefresh resets page to 1. Each response comes back
 * through onSuccess, which appends rows to list, or replaces them on page 1, and the adapter built
 * over that same list redraws. The field page is the only paging state, and all three request
 * paths share it.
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
import com.zenmelia.lanyangdianzi.adapter.MerchantConsumeAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.MerchantConsumeObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商家消费
 *
 * @ClassName: MerchantConsumeActivity
 */
public class MerchantConsumeActivity extends BaseInteractActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {

    private TextView title;
    private ImageView iv_bnck;
    private PullToRefreshView listview;
    private ListView lv_share;
    private MerchantConsumeAdapter adapter;
    /**
     * Next page to request, starting at 1; footer pulls raise it, header pulls reset it, and
     * onSuccess lowers it after an empty later page.
     */
    private int page=1;
    private final static int traveIndex = 1000;
    /**
     * Backing list for the adapter; it is changed in place and never reassigned, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<MerchantConsumeObj> list = new ArrayList<>();
    public MerchantConsumeActivity() {
        super(R.layout.merchant_consume, false);
    }

    @Override
    public void onClick(View v) {

        // Only the back icon is handled; clicks on other views do nothing.
        switch (v.getId()) {
            case R.id.iv_bnck:
                finish();
                break;
        }

    }
    /**
     * Builds one request for the current value of page and starts it; the rows are handled later
     * in onSuccess.
     */
    private void merchantConsumeList() {

        User user = ((EmptyApplication) getApplication()).getUserData();
        // The TypeToken keeps the full generic type, BaseModel of a list of MerchantConsumeObj,
        // which erasure would lose, so Gson can parse the response into typed objects.
        Type t = new TypeToken<BaseModel<ArrayList<MerchantConsumeObj>>>() {}.getType();
        // Interface code MERCHANT_CONSUME must match its case in onSuccess, which is how the response is
        // routed back to this list.
        BaseAsyncTask<ArrayList<MerchantConsumeObj>> task = new BaseAsyncTask<ArrayList<MerchantConsumeObj>>(this, t, InterfaceFinals.MERCHANT_CONSUME, false);
        HashMap<String, String> datas = new HashMap<String, String>();

        // Without a logged-in user the request still goes out, only without sid; the other two
        // list screens here send nothing in that case.
        if(user!=null){
            datas.put("sid", user.getSession());
        }

        // Parameters are strings, so page is sent as text, e.g. 3 becomes "3".
        datas.put("page", page + "");
        datas.put("pageSize", OtherFinals.PAGE_SIZE);
        task.execute(datas);

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(BaseModel res) {
        // Dispatches on the interface code carried back with the response; other codes are
        // ignored.
        switch (res.getInfCode()) {

            case InterfaceFinals.MERCHANT_CONSUME:
                ArrayList<MerchantConsumeObj> consumeObjs = (ArrayList<MerchantConsumeObj>) res.getData();

                if (consumeObjs != null && consumeObjs.size() > 0) {
                    // Page 1 means a first load or header pull, so old rows are dropped before the
                    // new ones go in; later pages append, e.g. page 2's rows follow page 1's.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(consumeObjs);
                    adapter.notifyDataSetChanged();
                } else {
                    // A null or empty page moves page back one step, so the next footer pull asks
                    // for the same page again. Page 1 is never decremented, so page stays at 1 or
                    // above; an empty page 1 clears the rows.
                    if (page != 1) {
                        page--;
                    } else {
                        list.clear();
                    }
                }
                // Runs in both branches, so an empty page 1 also empties the visible list.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        // The first page is requested before the views below are bound; the adapter that onSuccess
        // uses is created at the end of this method.
        if (NetworkUtils.isNetworkConnected(MerchantConsumeActivity.this)) {
            merchantConsumeList();
        } else {
            showToast("无网络链接");
        }
        title = (TextView) findViewById(R.id.title);
        title = (TextView) findViewById(R.id.title);
        title.setText("商家消费");
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnFooterRefreshListener(this);
        listview.setOnHeaderRefreshListener(this);
        lv_share = (ListView) findViewById(R.id.lv_share);
        // The adapter holds the same list object that onSuccess fills.
        adapter = new MerchantConsumeAdapter(MerchantConsumeActivity.this,list );
        lv_share.setAdapter(adapter);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Without a network, page is left unchanged, so the next successful pull asks for the same
        // page.
        if (NetworkUtils.isNetworkConnected(MerchantConsumeActivity.this)) {
            page++;
            merchantConsumeList();
        } else {
            showToast("无网络链接");
        }
        // The footer indicator closes right away in every case, not when the response comes back.
        listview.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(MerchantConsumeActivity.this)) {
            // Resetting to 1 makes onSuccess clear the list before adding, so a header pull
            // replaces all rows instead of appending.
            page = 1;
            merchantConsumeList();
        } else {
            showToast("无网络链接");
        }
        listview.onHeaderRefreshComplete();
    }
}
