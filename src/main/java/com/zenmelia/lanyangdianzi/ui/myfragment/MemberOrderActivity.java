/*
 * Shows the member ranking as a paged list. findView stores the logged-in user, starts the first
 * load when there is a user and the network is up, and binds the adapter to list, which already
 * exists when the object is created. memberOrderList sends the session, page and page size through
 * a BaseAsyncTask, and onSuccess merges the rows by page: page 1 replaces them and later pages are
 * appended. The footer pull advances page, the header pull resets it to 1, and onSuccess steps it
 * back after an empty later page.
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
import com.zenmelia.lanyangdianzi.adapter.MemberOrderAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.MemberOrderObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会员排行界面
 */
public class MemberOrderActivity extends BaseInteractActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private ImageView iv_bnck;
    //标题
    private TextView title;
    private MemberOrderAdapter adapter;
    //集合
    private ArrayList<MemberOrderObj> list = new ArrayList<>();
    //ListView对象
    private ListView lv_myconsumes;
    //分页从1开始
    private int page = 1;

    /**
     * memberOrderList reads this user's session, so it must be non-null before any request.
     */
    private User user;
    private PullToRefreshView pl_listview;

    public MemberOrderActivity() {
        super(R.layout.act_member_order, false);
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
            // Only request code 7 is handled, the code memberOrderList gives its task.
            case InterfaceFinals.MEMBER_ORDER:
                // The cast matches the TypeToken in memberOrderList, which has data parsed as an
                // ArrayList of MemberOrderObj.
                ArrayList<MemberOrderObj> detailObjs = (ArrayList<MemberOrderObj>) res.getData();
                if (detailObjs != null && detailObjs.size() > 0) {
                    // Page 1 comes from the first load or a header pull, so its rows replace the
                    // old ones.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(detailObjs);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or null later page undoes the increment. For example, if page 3 is
                    // empty, page returns to 2 and the next footer pull asks for 3 again. An empty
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
        // The user is read once here and kept, so every later pull reuses this session.
        user = ((EmptyApplication) getApplication()).getUserData();

        // No request is made without a logged-in user, because memberOrderList needs its session.
        if (user != null) {
            if (NetworkUtils.isNetworkConnected(MemberOrderActivity.this)) {
                memberOrderList();
            } else {
                showToast("无网络链接");
            }
        }
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("会员排行");
        pl_listview = (PullToRefreshView) findViewById(R.id.pl_listview);
        pl_listview.setOnFooterRefreshListener(this);
        pl_listview.setOnHeaderRefreshListener(this);
        lv_myconsumes = (ListView) findViewById(R.id.lv_myconsumes);
        // The adapter wraps the list created with the object, the same list that onSuccess clears
        // and fills.
        adapter = new MemberOrderAdapter(MemberOrderActivity.this, list);
        lv_myconsumes.setAdapter(adapter);
    }

    /**
     * 会员排行列表接口
     */
    public void memberOrderList() {
        // An anonymous TypeToken subclass keeps the full generic type at runtime despite erasure.
        Type t = new TypeToken<BaseModel<ArrayList<MemberOrderObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<MemberOrderObj>> task = new BaseAsyncTask<>(MemberOrderActivity.this, t, InterfaceFinals.MEMBER_ORDER, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // With no user the task is built but not executed, so onSuccess is not reached for this
        // page.
        if (user != null) {
            datas.put("sid", user.getSession());
            //查询制定一页的数据
            datas.put("page", "" + page);
            // The page number is sent as decimal text, so page 2 goes out as "2".
            datas.put("pageSize", OtherFinals.PAGE_SIZE);
            task.execute(datas);
        }
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(MemberOrderActivity.this)) {
            // Raising page first makes memberOrderList ask for the next page. Offline, page stays
            // unchanged.
            ++page;
            memberOrderList();
        } else {
            showToast("无网络链接");
        }
        // The footer indicator closes as soon as the request is started or the toast is shown,
        // without waiting for a reply.
        pl_listview.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(MemberOrderActivity.this)) {
            // Resetting to 1 makes onSuccess replace the rows rather than append them.
            page = 1;
            memberOrderList();
        } else {
            showToast("无网络链接");
        }
        // The header indicator closes at once, whatever the outcome.
        pl_listview.onHeaderRefreshComplete();
    }
}
