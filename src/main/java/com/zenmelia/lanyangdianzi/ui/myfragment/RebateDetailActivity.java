/*
 * Shows the user's rebate detail records in a pull-to-refresh list, loaded page by page. findView
 * reads the stored user and, when connected, asks for the current page. It then sets the title and
 * back button, creates the shared list and binds it to a RebateDetailAdapter. rebateDetailList
 * sends the session, page number and page size, and onSuccess merges the reply into the list.
 * Header and footer pulls reset or advance page before asking again. An empty later page steps
 * page back so the same page is asked for next time.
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
import com.zenmelia.lanyangdianzi.adapter.RebateDetailAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.RebateDetailObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class RebateDetailActivity extends BaseInteractActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private ImageView iv_bnck;
    private User user;
    private TextView title;
    /**
     * Created in findView and shared with the adapter; onSuccess clears and refills this same
     * object, so it must not be replaced afterwards.
     */
    private ArrayList<RebateDetailObj> list;
    private ListView lv_myconsumes;
    private RebateDetailAdapter adapter;
    private PullToRefreshView pl_listview;
    /**
     * One-based page number; footer pulls raise it, header pulls reset it to 1, and an empty later
     * page lowers it again.
     */
    private int page = 1;

    @SuppressWarnings("static-access")
    public RebateDetailActivity() {
        super(R.layout.act_myconsume, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon finishes the activity.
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
            // Interface code 6 is the request built in rebateDetailList.
            case InterfaceFinals.REBATEDETAIL:

                ArrayList<RebateDetailObj> detailObjs = (ArrayList<RebateDetailObj>) res.getData();
                if (detailObjs != null && detailObjs.size() > 0) {
                    // A first-page reply replaces the rows, while later pages append after the
                    // existing ones.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(detailObjs);
                    adapter.notifyDataSetChanged();

                } else {
                    // An empty later page steps page back, so the next footer pull requests the
                    // same page again. For example, an empty page 4 leaves page at 3. An empty
                    // page 1 clears the rows.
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

    }

    @Override
    protected void findView() {
        // The user is read once here; rebateDetailList uses its session for every page.
        user = ((EmptyApplication) getApplication()).getUserData();
        //获取数据
        if (user != null) {
            if (NetworkUtils.isNetworkConnected(RebateDetailActivity.this)) {
                rebateDetailList();
            } else {
                showToast("无网络链接");
            }
        }
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("返利明细");
        // The list exists only from this point, and the adapter created below holds this instance.
        list = new ArrayList<RebateDetailObj>();
        pl_listview = (PullToRefreshView) findViewById(R.id.pl_listview);
        pl_listview.setOnFooterRefreshListener(this);
        pl_listview.setOnHeaderRefreshListener(this);
        lv_myconsumes = (ListView) findViewById(R.id.lv_myconsumes);
        adapter = new RebateDetailAdapter(this, list);
        lv_myconsumes.setAdapter(adapter);

    }

    /**
     * Builds one page request from the session, page and page size; without a user, nothing is
     * sent.
     */
    public void rebateDetailList() {
        // The anonymous TypeToken subclass carries the generic type
        // BaseModel<ArrayList<RebateDetailObj>> to the task for parsing the reply.
        Type t = new TypeToken<BaseModel<ArrayList<RebateDetailObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<RebateDetailObj>> task = new BaseAsyncTask<ArrayList<RebateDetailObj>>(
                this, t, InterfaceFinals.REBATEDETAIL, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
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
    public void onFooterRefresh(PullToRefreshView view) {

        if (NetworkUtils.isNetworkConnected(RebateDetailActivity.this)) {
            // The page is raised before asking, so a footer pull on page 2 requests page 3; an
            // empty reply moves it back to 2.
            page++;
            rebateDetailList();
        } else {
            showToast("无网络链接");
        }
        // The footer spinner is stopped at once, independent of when the reply arrives.
        pl_listview.onFooterRefreshComplete();
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(RebateDetailActivity.this)) {
            // Restarting at page 1 makes the next successful reply clear the list before adding
            // rows.
            page = 1;
            rebateDetailList();
        } else {
            showToast("无网络链接");
        }
        pl_listview.onHeaderRefreshComplete();
    }
}
