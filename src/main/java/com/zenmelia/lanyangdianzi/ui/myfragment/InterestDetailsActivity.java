/*
 * Shows the user's interest detail records in a paged list. findView stores the logged-in user,
 * starts the first load when there is a user and the network is up, and then builds list and binds
 * it to the adapter. interestDetails sends the session, page and page size; onSuccess replaces the
 * rows for page 1, appends them for later pages, and steps page back when a later page is empty.
 * The header pull resets page to 1 and the footer pull advances it.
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
import com.zenmelia.lanyangdianzi.adapter.InterestDetailsAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.InterestDetailsObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 利息明细
 */
public class InterestDetailsActivity extends BaseInteractActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private ImageView iv_bnck;
    //标题
    private TextView title;
    private InterestDetailsAdapter adapter;
    //集合
    private ArrayList<InterestDetailsObj> list;
    //分页从1开始
    private int page = 1;
    private ListView lv_interests;
    /**
     * Read once in findView; interestDetails takes its session and sends nothing while this is
     * null.
     */
    private User user;
    private PullToRefreshView pl_listview;

    public InterestDetailsActivity() {
        super(R.layout.act_interest_details, false);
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
            case InterfaceFinals.INTEREST_DETAILS:
                // The cast matches the TypeToken in interestDetails, which has data parsed as an
                // ArrayList of InterestDetailsObj.
                ArrayList<InterestDetailsObj> detailObjs = (ArrayList<InterestDetailsObj>) res.getData();
                if (detailObjs != null && detailObjs.size() > 0) {
                    // Page 1 replaces the shown rows; any later page is appended after them.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(detailObjs);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or null later page steps page back. For example, if page 5 is
                    // empty, page returns to 4 and the next footer pull asks for 5 again. An empty
                    // page 1 clears the rows.
                    if (page != 1) {
                        page--;
                    } else {
                        list.clear();
                    }
                }
                // This covers the else branch as well, where the rows may have been cleared.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void findView() {
        user = ((EmptyApplication) getApplication()).getUserData();
        // Without a user no first request is made and no toast appears; the empty list is still
        // bound below.
        if (user != null) {
            if (NetworkUtils.isNetworkConnected(InterestDetailsActivity.this)) {
                interestDetails();
            } else {
                showToast("无网络链接");
            }
        }
        // list is created only here, after the request above has started; onSuccess reads both
        // list and adapter.
        list = new ArrayList<>();
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("利息明细");
        pl_listview = (PullToRefreshView) findViewById(R.id.pl_listview);
        pl_listview.setOnFooterRefreshListener(this);
        pl_listview.setOnHeaderRefreshListener(this);
        lv_interests = (ListView) findViewById(R.id.lv_interests);
        adapter = new InterestDetailsAdapter(InterestDetailsActivity.this, list);
        lv_interests.setAdapter(adapter);
    }

    /**
     * 利息明细列表接口
     */
    public void interestDetails() {
        // The anonymous TypeToken subclass keeps the generic type at runtime, which erasure would
        // otherwise drop.
        Type t = new TypeToken<BaseModel<ArrayList<InterestDetailsObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<InterestDetailsObj>> task = new BaseAsyncTask<>(InterestDetailsActivity.this, t, InterfaceFinals.INTEREST_DETAILS, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // With no user the task is never executed, so onSuccess is not reached for this page.
        if (user != null) {
            datas.put("sid", user.getSession());
            //查询制定一页的数据
            datas.put("page", "" + page);
            datas.put("pageSize", OtherFinals.PAGE_SIZE);
            task.execute(datas);
        }
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(InterestDetailsActivity.this)) {
            // Raising page before the request makes it ask for the next page; an empty reply
            // lowers page again in onSuccess.
            ++page;
            interestDetails();
        } else {
            showToast("无网络链接");
        }
        // The pull indicator closes right away, not when the reply arrives.
        pl_listview.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(InterestDetailsActivity.this)) {
            // Page 1 makes onSuccess replace the rows instead of appending them.
            page = 1;
            interestDetails();
        } else {
            showToast("无网络链接");
        }
        // The header indicator also closes at once, online or not.
        pl_listview.onHeaderRefreshComplete();
    }
}
