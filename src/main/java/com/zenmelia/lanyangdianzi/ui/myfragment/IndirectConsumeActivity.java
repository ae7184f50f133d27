/*
 * Lists the user's indirect consumption records page by page, with a pull-up to load more and a
 * pull-down to reload. findView starts the first load and binds the adapter to list. getData and
 * both pull handlers also go through indirectConsumeList, which reads the current user and page
 * and sends them through a BaseAsyncTask. onSuccess replaces or appends rows depending on whether
 * page is 1, and steps page back after an empty later page.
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

/**
 * 间接消费界面
 */
public class IndirectConsumeActivity extends BaseInteractActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    //返回按钮
    private ImageView iv_bnck;
    //标题
    private TextView title;
    private int page = 1;
    private IndirectConsumeAdapter adapter;
    private static final int traveIndex = 1000;
    //返回的数据
    private ArrayList<IndirectConsumeObj> list = new ArrayList<IndirectConsumeObj>();

    private PullToRefreshView listview;
    private ListView lv_share;

    public IndirectConsumeActivity() {
        super(R.layout.indirect_consume, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bnck:
                finish();
                break;

        }
    }

    /**
     * 间接消费接口
     */
    private void indirectConsumeList() {
        // The user is fetched on each call rather than kept in a field, so each request uses
        // whatever user the application holds at that moment.
        User user = ((EmptyApplication) getApplication()).getUserData();
        Type t = new TypeToken<BaseModel<ArrayList<IndirectConsumeObj>>>() {
        }.getType();
        BaseAsyncTask<IndirectConsumeObj> task = new BaseAsyncTask<>(IndirectConsumeActivity.this, t, InterfaceFinals.INTINDIRECT_CONSUME, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // A missing user only leaves out sid here; the request still goes out with page and
        // pageSize.
        if (user != null) {
            datas.put("sid", user.getSession());
        }
        //查询制定一页的数据
        datas.put("page", "" + page);
        datas.put("pageSize", OtherFinals.PAGE_SIZE);
        // The page number travels as decimal text, so page 4 is sent as "4".
        task.execute(datas);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INTINDIRECT_CONSUME:
                ArrayList<IndirectConsumeObj> consumeObjs = (ArrayList<IndirectConsumeObj>) res.getData();
                if (consumeObjs != null && consumeObjs.size() > 0) {
                    // A first page, from the initial load or a header pull, replaces the rows
                    // already shown.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(consumeObjs);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or null later page steps page back. For example, if page 4 is
                    // empty, page returns to 3 and the next footer pull requests 4 again. An empty
                    // page 1 clears the rows.
                    if (page != 1) {
                        page--;
                    } else {
                        list.clear();
                    }
                }
                // This covers the else branch too, where the rows may have been cleared.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void getData() {
        // Offline, only a toast is shown and page is unchanged.
        if (NetworkUtils.isNetworkConnected(IndirectConsumeActivity.this)) {
            indirectConsumeList();
        } else {
            showToast("无网络链接");
        }
    }

    @Override
    protected void findView() {
        // This request is sent without the network check that getData makes, and before the
        // adapter below is assigned; onSuccess fills list and notifies adapter.
        indirectConsumeList();
        title = (TextView) findViewById(R.id.title);
        title.setText("间接消费");
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnFooterRefreshListener(this);
        listview.setOnHeaderRefreshListener(this);
        lv_share = (ListView) findViewById(R.id.lv_share);
        // A fresh list replaces the one from the field initializer, and the adapter is bound to
        // this new object, the same one onSuccess fills.
        list = new ArrayList<>();
        adapter = new IndirectConsumeAdapter(IndirectConsumeActivity.this, list);
        lv_share.setAdapter(adapter);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(IndirectConsumeActivity.this)) {
            // Raising page first makes the request ask for the next page; if that page comes back
            // empty, onSuccess lowers it again.
            ++page;
            indirectConsumeList();
        } else {
            showToast("无网络链接");
        }
        // The footer indicator closes right after the request starts or the toast shows, not when
        // the reply arrives.
        listview.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(IndirectConsumeActivity.this)) {
            // Going back to page 1 makes onSuccess replace the rows rather than append them.
            page = 1;
            indirectConsumeList();
        } else {
            showToast("无网络链接");
        }
        // As with the footer, the header indicator closes at once, whatever the outcome.
        listview.onHeaderRefreshComplete();
    }
}
