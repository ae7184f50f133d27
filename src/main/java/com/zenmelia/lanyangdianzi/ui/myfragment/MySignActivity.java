/*
 * Shows the user's signing records in a pull-to-refresh list, one page at a time. findView reads
 * the stored user and, when connected, requests page 1. It then sets the title, back button, both
 * refresh listeners and an adapter over the shared list. A header pull resets page to 1 and a
 * footer pull advances it before signList sends the session, page and page size. onSuccess
 * replaces the rows on page 1, appends them on later pages, and steps page back when a later page
 * comes back empty.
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
import com.zenmelia.lanyangdianzi.adapter.MySignAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.MySignObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MySignActivity extends BaseInteractActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private ImageView iv_bnck;
    private User user;
    private TextView title;
    private MySignAdapter adapter;
    private ListView lv_share;
    private PullToRefreshView listview;
    /**
     * One-based page number sent with each request; raised by a footer pull, reset by a header
     * pull, lowered again by an empty later page.
     */
    private int page = 1;
    private static final int traveIndex = 1000;
    /**
     * The same list object is handed to MySignAdapter, so onSuccess changes it in place and then
     * notifies the adapter.
     */
    private ArrayList< MySignObj> list = new ArrayList< MySignObj>();

    @SuppressWarnings("static-access")
    public MySignActivity() {
        super(R.layout.indirect_consume, false);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon closes the screen.
            case R.id.iv_bnck:
                finish();
                break;
            default:
                break;
        }
    }

    //	获得我的签约数据
    private void signList() {
        Type t = new TypeToken<BaseModel<ArrayList< MySignObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList< MySignObj>> task = new BaseAsyncTask<ArrayList< MySignObj>>(
                this, t, InterfaceFinals.MY_SIGN, true, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // Without a user no request is sent, though a footer pull has already advanced page.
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

            case InterfaceFinals.MY_SIGN:

                ArrayList< MySignObj> signObj = (ArrayList< MySignObj>) res.getData();
                if (signObj != null && signObj.size() > 0) {
                    // Page 1 replaces the current rows, and later pages append to them.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(signObj);
                    adapter.notifyDataSetChanged();

                } else {
                    // An empty later page undoes the increment from onFooterRefresh. For example,
                    // if page 3 comes back empty, page returns to 2, and the next footer pull asks
                    // for 3 again. An empty page 1 clears the rows.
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

        // The user is read once here; every later request uses its session.
        user = ((EmptyApplication) getApplication()).getUserData();
        //获取数据
        if (user != null) {
            if (NetworkUtils.isNetworkConnected(MySignActivity.this)) {
                signList();
            } else {
                showToast("无网络链接");
            }
        }
        title = (TextView) findViewById(R.id.title);
        title.setText("我的签约");
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        listview = (PullToRefreshView) findViewById(R.id.listview);
        listview.setOnFooterRefreshListener(this);
        listview.setOnHeaderRefreshListener(this);
        lv_share = (ListView) findViewById(R.id.lv_share);
        adapter = new MySignAdapter(this, list);
        lv_share.setAdapter(adapter);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        if (NetworkUtils.isNetworkConnected(MySignActivity.this)) {
            // The page is advanced before the request, and onSuccess rolls it back if that page is
            // empty.
            page++;
            signList();
        } else {
            showToast("无网络链接");
        }
        // The footer indicator is closed straight away, not when the reply arrives.
        listview.onFooterRefreshComplete();
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (NetworkUtils.isNetworkConnected(MySignActivity.this)) {
            // Resetting to page 1 makes the next successful reply replace the list instead of
            // appending.
            page = 1;
            signList();
        } else {
            showToast("无网络链接");
        }
        listview.onHeaderRefreshComplete();
    }

}
