/*
 * Lists store categories for the user's city and offers a header row for picking all categories.
 * When findView runs, it issues the category request if the network is up, and onSuccess fills the
 * list once the STORE_CLASSIFY response arrives. The user read from the application supplies the
 * session and city for that request. Clicking the header sends the more broadcast that
 * HomeActivity listens for, then closes this screen.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.MoreAdapter;
import com.zenmelia.lanyangdianzi.adapter.MoreGridViewAdapter;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.obj.StoreClassifyObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.homefragment.HomeFragment;
import com.zenmelia.lanyangdianzi.widget.MyScrollView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeMoreActivity extends BaseInteractActivity implements View.OnClickListener {
    private TextView title;
    private ImageView iv_bnck;
    private ListView lv_list;
    private LinearLayout ll_head;
    private MyScrollView scrollView;
    private MoreAdapter moreAdapter;
    private User user;
    private MoreGridViewAdapter gridViewAdapter;
    private ArrayList<StoreClassifyObj> itemList = new ArrayList<StoreClassifyObj>();

    public HomeMoreActivity() {
        super(R.layout.act_more, false);
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void findView() {
        user = ((EmptyApplication) getApplication()).getUserData();
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.type_more));
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        LinearLayout customLinearLayout = (LinearLayout) LayoutInflater
                .from(this)
                .inflate(R.layout.act_more_heard, null);
        lv_list = (ListView) findViewById(R.id.lv_list);

        // On older platform versions a header must be added before setAdapter, and here the
        // adapter is only set later in onSuccess.
        lv_list.addHeaderView(customLinearLayout);

        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        ll_head.setOnClickListener(this);
        // Connectivity is checked with HomeFragment.activity as the context. With no network, no
        // request is made and the list stays empty.
        if (NetworkUtils.isNetworkConnected(HomeFragment.activity)) {
            classifyList();
        } else {
            showToast("无网络链接");
        }

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case InterfaceFinals.STORE_CLASSIFY:
                // The data arrives already parsed as a list, using the type built in classifyList,
                // and a new adapter is created for each response.
                itemList = (ArrayList<StoreClassifyObj>) res.getData();
                moreAdapter = new MoreAdapter(this, itemList);
                lv_list.setAdapter(moreAdapter);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bnck:
                finish();
                break;
            case R.id.ll_head:
                // Builds a Scat with an empty name and catid and the cat 全部, and sends it under
                // the key name on the action HomeActivity's more receiver matches. Because its
                // name is not null, HomeActivity passes it to the store tab unchanged.
                Scat name = new Scat();
                name.setName("");
                name.setCatid("");
                name.setCat("全部");
                Intent more = new Intent("com.more.broadcasttest");
                more.putExtra("name", name);
                sendBroadcast(more);
                finish();
                break;

        }
    }

    public void classifyList() {
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseModel<ArrayList<StoreClassifyObj>> at runtime, so the response can be parsed into
        // that shape.
        Type t = new TypeToken<BaseModel<ArrayList<StoreClassifyObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<StoreClassifyObj>> task = new BaseAsyncTask<ArrayList<StoreClassifyObj>>(this, t, InterfaceFinals.STORE_CLASSIFY, true, false);
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("sid", user.getSession());
        // Only page 1 is ever requested, along with the session id and city from the application's
        // user.
        maps.put("page", "1");
        maps.put("user_city", user.getUser_city());
        task.execute(maps);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
