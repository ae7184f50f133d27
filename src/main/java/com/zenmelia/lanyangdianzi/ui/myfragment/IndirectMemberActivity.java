package com.zenmelia.lanyangdianzi.ui.myfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.IndirectMemberAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.IndirectListObj;
import com.zenmelia.lanyangdianzi.obj.IndirectMemberObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 间接会员界面
 */
public class IndirectMemberActivity extends BaseInteractActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private ImageView iv_bnck;
    //标题
    private TextView title;
    private TextView totalnumber;
    private ListView lv_myconsumes;
    private PullToRefreshView pl_listview;
    /**
     * This is created at the field so the adapter built in findView and onSuccess share one
     * instance.
     */
    private ArrayList<IndirectListObj> list = new ArrayList<IndirectListObj>();
    private IndirectMemberAdapter adapter;
    //分页从1开始
    private int page = 1;
    /**
     * indirectMemberList reads this user's session, so it must be non-null whenever a request is made.
     */
    private User user;


    public IndirectMemberActivity() {
        super(R.layout.act_indirect_member, false);
    }

    @Override
    protected void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bnck:
                finish();
                break;

        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.INDIRECT_MEMBER:
                // Code 8 returns one object holding the page of rows and a total count, not a bare
                // list. A null object is taken as an empty page.
                IndirectMemberObj detailObjs = (IndirectMemberObj) res.getData();
                if (detailObjs != null && detailObjs.getList() != null && detailObjs.getList().size() > 0) {
                    // Page 1 replaces the rows on a header refresh. Later pages append.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(detailObjs.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty later page steps page back. For example, if page 2 is empty, page
                    // returns to 1 and the next footer pull asks for 2 again. An empty page 1
                    // clears the rows.
                    if (page != 1) {
                        page--;
                    } else {
                        list.clear();
                    }
                }
                adapter.notifyDataSetChanged();
                // The server count is shown only while rows exist, and otherwise "0". After an
                // empty later page the earlier rows remain, so that response's count is still
                // shown; a null later page keeps the count already shown.
                if (list.size() > 0) {
                    if (detailObjs != null)
                        totalnumber.setText(detailObjs.getCount());
                } else
                    totalnumber.setText("0");
                break;
        }
    }

    @Override
    protected void findView() {
        user = ((EmptyApplication) getApplication()).getUserData();
        // indirectMemberList sends no request without a user, because it needs the session.
        if (NetworkUtils.isNetworkConnected(IndirectMemberActivity.this)) {
            indirectMemberList();
        } else {
            showToast("无网络链接");
        }
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        totalnumber = (TextView) findViewById(R.id.tv_total_member_number);
        title = (TextView) findViewById(R.id.title);
        title.setText("间接会员");
        pl_listview = (PullToRefreshView) findViewById(R.id.pl_listview);
        pl_listview.setOnFooterRefreshListener(this);
        pl_listview.setOnHeaderRefreshListener(this);
        lv_myconsumes = (ListView) findViewById(R.id.lv_myconsumes);
        adapter = new IndirectMemberAdapter(IndirectMemberActivity.this, list);
        lv_myconsumes.setAdapter(adapter);
    }

    /**
     * 间接会员列表接口
     */
    public void indirectMemberList() {
        // The body is parsed as one IndirectMemberObj, matching the cast in onSuccess.
        Type t = new TypeToken<BaseModel<IndirectMemberObj>>() {
        }.getType();
        // Code 8 must match the case in onSuccess.
        BaseAsyncTask<IndirectMemberObj> task = new BaseAsyncTask<>(IndirectMemberActivity.this, t, InterfaceFinals.INDIRECT_MEMBER, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // sid comes from the user, so no request is sent without one.
        if (user != null) {
            datas.put("sid", user.getSession());
            //查询制定一页的数据
            datas.put("page", "" + page);
            // Fixed page size of 10. The page is sent as decimal text.
            datas.put("pageSize", OtherFinals.PAGE_SIZE);
            task.execute(datas);
        }
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(IndirectMemberActivity.this)) {
            // The page advances before the request and is left unchanged with no network.
            ++page;
            indirectMemberList();
        } else {
            showToast("无网络链接");
        }
        // The footer is closed at once, not when the response arrives.
        pl_listview.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(IndirectMemberActivity.this)) {
            // Page 1 makes onSuccess clear the list and refresh the total.
            page = 1;
            indirectMemberList();
        } else {
            showToast("无网络链接");
        }
        pl_listview.onHeaderRefreshComplete();
    }
}
