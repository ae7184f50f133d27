/*
 * Shows the signed-in user's messages in a list. findView reads the user from the application,
 * requests the list through newsList when a network is available, and wires the ListView to an
 * adapter built over the list field. newsList sends the session id in a BaseAsyncTask tagged
 * MY_INFORMATION_LIST. The reply reaches onSuccess, which picks it out by getInfCode, merges the
 * items into list and refreshes the adapter. Tapping a row opens MyMessagDetailseActivity with
 * that row's meminfo_id.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.MyInformationAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.MyInformationObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PullToRefreshView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 我的消息
 */
public class MyNewsActivity extends BaseInteractActivity implements
        View.OnClickListener {


    private ImageView iv_bnck;
    private TextView title;
    /**
     * Page of results being shown, starting at 1; onSuccess uses it to decide whether incoming
     * items replace the list or are appended.
     */
    private int page = 1;
    private ListView lv_myinfo;
    private MyInformationAdapter adapter;
    /**
     * Backing data handed to MyInformationAdapter in findView; onSuccess changes it and then calls
     * notifyDataSetChanged, and the row click looks items up in it by position.
     */
    private ArrayList<MyInformationObj> list = new ArrayList<MyInformationObj>();
    private PullToRefreshView pl_listview;
    private User user;

    public MyNewsActivity() {
        super(R.layout.my_news, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bnck://返回
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            // 92 must match the code given to the task in newsList, because results are routed
            // by this code.
            case InterfaceFinals.MY_INFORMATION_LIST://消息列表接口
                // Unchecked cast; it holds because newsList parses the reply with a TypeToken for
                // BaseModel<ArrayList<MyInformationObj>>.
                ArrayList<MyInformationObj> informationObjs = (ArrayList<MyInformationObj>) res.getData();
                if (informationObjs != null && informationObjs.size() > 0) {
                    // On page 1 the old items are dropped first, so a reload replaces the list
                    // rather than duplicating it.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(informationObjs);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or null reply on a later page steps page back, e.g. page 3
                    // returning nothing leaves page at 2; on page 1 the list is left as it was.
                    if (page != 1) {
                        page--;
                    }
                }
                adapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        user = ((EmptyApplication) getApplication()).getUserData();
        if (NetworkUtils.isNetworkConnected(this)) {
            newsList();
        } else {
            showToast("无网络链接");
        }
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的消息");
        lv_myinfo = (ListView) findViewById(R.id.lv_myinfo);
        adapter = new MyInformationAdapter(this, list);
        lv_myinfo.setAdapter(adapter);

        lv_myinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, and that item's meminfo_id is passed to the
                // detail screen.
                startActivity(MyMessagDetailseActivity.class, list.get(position).getMeminfo_id());
            }
        });
    }

    @Override
    protected void refreshView() {

    }

    public void newsList() {

        // getSession is called without a null check, so a user must already be stored in the
        // application before this runs.
        User user = ((EmptyApplication) getApplication()).getUserData();

        // The anonymous TypeToken subclass keeps the full generic type at run time so Gson can
        // build the list of MyInformationObj.
        Type t = new TypeToken<BaseModel<ArrayList<MyInformationObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<MyInformationObj>> task = new BaseAsyncTask<ArrayList<MyInformationObj>>(this, t,
                InterfaceFinals.MY_INFORMATION_LIST, false);
        HashMap<String, String> datas = new HashMap<String, String>();

        // The session id is the only request parameter.
        datas.put("sid", user.getSession());// 保持会话接口
        task.execute(datas);
    }
}
