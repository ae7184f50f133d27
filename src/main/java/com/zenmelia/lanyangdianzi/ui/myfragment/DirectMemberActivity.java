/*
 * Lists the user's direct members with pull-to-refresh paging and a total count. getData is empty,
 * so findView reads the stored user and sends the first request when online. It then finds the
 * views and attaches the adapter to the shared list. Each response carries a member list and a
 * count. onSuccess replaces the rows for page 1, appends them for later pages, and steps page back
 * on an empty page. It then updates the total text. Footer pulls increment page and header pulls
 * reset it to 1 before calling directMemberList.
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

public class DirectMemberActivity extends BaseInteractActivity implements
        View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private ImageView iv_bnck;

    private ListView lv_myconsumes;
    private TextView totalnumber;

    private PullToRefreshView pl_listview;

    private IndirectMemberAdapter adapter;

    /**
     * Shared with the adapter built in findView; it is only changed in place.
     */
    private ArrayList<IndirectListObj> list = new ArrayList<IndirectListObj>();

    /**
     * Read once in findView and reused for every request; a null user means no request is ever
     * sent.
     */
    private User user;

    /**
     * One-based number of the last page requested, sent as the "page" parameter.
     */
    private int page = 1;

    private TextView title;

    public DirectMemberActivity() {
        super(R.layout.act_indirect_member, false);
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

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.DIRECT_MEMBER:
                // A null response object is taken as an empty page, like a null or empty list.
                IndirectMemberObj detailObjs = (IndirectMemberObj) res.getData();
                if (detailObjs != null && detailObjs.getList() != null && detailObjs.getList().size() > 0) {
                    // Page 1 replaces the rows, for example after a header pull; later pages are
                    // appended.
                    if (page == 1)
                        list.clear();
                    list.addAll(detailObjs.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    // Undoes the page++ from onFooterRefresh so the next pull-up retries the same
                    // page. For example, an empty page 3 sets page back to 2. An empty page 1
                    // clears the rows.
                    if (page != 1) {
                        page--;
                    } else {
                        list.clear();
                    }
                }
                adapter.notifyDataSetChanged();
                // The total shows "0" while no rows are loaded; otherwise it shows the count from
                // the latest response, or keeps the shown one when that response is null.
                if (list.size() <= 0) {
                    totalnumber.setText("0");

                } else if (detailObjs != null) {
                    // Shows the count string sent by the server, not list.size(). If detailObjs is
                    // null while rows remain, the text shown earlier is kept.
                    totalnumber.setText(detailObjs.getCount());

                }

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
        // user is read once. directMemberList sends no request without one, because it needs the
        // session.
        user = ((EmptyApplication) getApplication()).getUserData();
        // The first load starts here because getData is empty. Offline, only a toast is shown and
        // the list starts empty.
        if (NetworkUtils.isNetworkConnected(this)) {
            directMemberList();
        } else {
            showToast("无网络链接");
        }
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        totalnumber = (TextView) findViewById(R.id.tv_total_member_number);

        title = (TextView) findViewById(R.id.title);
        title.setText("直接会员");

        pl_listview = (PullToRefreshView) findViewById(R.id.pl_listview);
        pl_listview.setOnFooterRefreshListener(this);
        pl_listview.setOnHeaderRefreshListener(this);

        lv_myconsumes = (ListView) findViewById(R.id.lv_myconsumes);
        adapter = new IndirectMemberAdapter(this, list);
        // The adapter holds the list field itself, so onSuccess only needs notifyDataSetChanged.
        lv_myconsumes.setAdapter(adapter);
    }

    /**
     * Requests the current page with interface code DIRECT_MEMBER; its case in onSuccess handles the response.
     */
    public void directMemberList() {
        Type t = new TypeToken<BaseModel<IndirectMemberObj>>() {
        }.getType();
        BaseAsyncTask<IndirectMemberObj> baseAsyncTask = new BaseAsyncTask<IndirectMemberObj>(
                this, t, InterfaceFinals.DIRECT_MEMBER, true, false);

        HashMap<String, String> datas = new HashMap<String, String>();
        if (user != null) {
            datas.put("sid", user.getSession());
            datas.put("page", page + "");
            datas.put("pageSize", OtherFinals.PAGE_SIZE);
            baseAsyncTask.execute(datas);
        }
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(this)) {
            // page is raised before the request and lowered in onSuccess if the page comes back
            // empty. For example, page 2 becomes 3 and an empty reply sets it back to 2.
            page++;
            directMemberList();
        } else {
            showToast("无网络链接");
        }
        // The footer indicator is completed at once, not when the response arrives.
        pl_listview.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(this)) {
            // Restarting at page 1 makes onSuccess clear the old rows before adding the new ones.
            page = 1;
            directMemberList();
        } else {
            showToast("无网络链接");
        }
        pl_listview.onHeaderRefreshComplete();
    }

}
