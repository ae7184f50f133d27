/*
 * Lists the user's direct-consumption records with pull-to-refresh paging. findView sets up the
 * adapter over the shared list and registers both pull listeners, and getData loads the first page
 * when online. A footer pull increments page and requests the next one. A header pull resets page
 * to 1. onSuccess replaces the rows for page 1, appends them for later pages, and steps page back
 * when a page comes back empty.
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
import com.zenmelia.lanyangdianzi.adapter.IndirectConsumeAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.IndirectConsumeObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class DirectConsumeActivity extends BaseInteractActivity implements
        View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private ImageView iv_bnck;
    private ListView lv_share;
    private IndirectConsumeAdapter adapter;
    private TextView title;
    private PullToRefreshView listview;
    /**
     * One-based number of the last page requested, sent as the "page" parameter.
     */
    private int page = 1;
    private static final int traveIndex = 1000;
    /**
     * The same object is handed to the adapter in findView, so it is changed in place with clear
     * and addAll and never reassigned.
     */
    private ArrayList<IndirectConsumeObj> list = new ArrayList<IndirectConsumeObj>();


    public DirectConsumeActivity() {
        super(R.layout.indirect_consume, false);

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

    private void directConsumeList() {
        User user = ((EmptyApplication) getApplication()).getUserData();
        Type t = new TypeToken<BaseModel<ArrayList<IndirectConsumeObj>>>() {
        }.getType();
        BaseAsyncTask<IndirectConsumeObj> task = new BaseAsyncTask(this, t, InterfaceFinals.DIRECT_CONSUME,
                true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // Without a stored user no request is sent, since sid comes from the user's session. The
        // page counter is left as it is.
        if (user != null) {
            datas.put("sid", user.getSession());
            datas.put("page", page + "");
            datas.put("pageSize", OtherFinals.PAGE_SIZE);
            task.execute(datas);
        }

    }


    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.DIRECT_CONSUME:
                ArrayList<IndirectConsumeObj> consumeObjs = (ArrayList<IndirectConsumeObj>) res.getData();
                if (consumeObjs != null && consumeObjs.size() > 0) {
                    // Page 1 replaces the current rows, for example after a header refresh. Any
                    // later page is added after the rows already shown.
                    if (page == 1)
                        list.clear();
                    list.addAll(consumeObjs);
                    adapter.notifyDataSetChanged();
                } else {
                    // Undoes the page++ from onFooterRefresh so the next pull-up asks for the same
                    // page again. For example, with pages 1–3 loaded, an empty page 4 sets page
                    // back to 3. An empty page 1 clears the rows.
                    if (page != 1) {
                        page--;
                    } else {
                        list.clear();
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    protected void getData() {
        if (NetworkUtils.isNetworkConnected(this)) {
            directConsumeList();
        } else {
            showToast("无网络链接");
        }

    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.title);
        title.setText("直接消费");
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnFooterRefreshListener(this);
        listview.setOnHeaderRefreshListener(this);

        lv_share = (ListView) findViewById(R.id.lv_share);
        // The adapter wraps the list field itself, so notifyDataSetChanged in onSuccess is enough
        // to show new rows.
        adapter = new IndirectConsumeAdapter(this, list);
        lv_share.setAdapter(adapter);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(this)) {
            // page is raised before the request is sent. If that page comes back empty, onSuccess
            // lowers it again.
            page++;
            directConsumeList();
        } else {
            showToast("无网络链接");
        }
        // The footer indicator is completed right away, without waiting for the response.
        listview.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(this)) {
            // A header pull restarts at page 1, so the old rows are cleared once that page's
            // response arrives.
            page = 1;
            directConsumeList();
        } else {
            showToast("无网络链接");
        }
        listview.onHeaderRefreshComplete();
    }

}
