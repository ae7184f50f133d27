/*
 * Hosts the four bottom tabs in one container and switches between them with fragment
 * transactions. A switch can come from a tab click, from the home fragment's category callback, or
 * from a category broadcast. onCreate registers three receivers, binds the tab views, reads the
 * logged-in user from the application to set the push alias, and then shows tab 0. The fragment
 * manager must be assigned before the first setSelection call. Home and more fragments are created
 * once and afterwards only hidden or shown, while the store and user fragments are rebuilt on each
 * visit. onDestroy unregisters every receiver that onCreate registered.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.filter.FinishBroadcast;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.ui.homefragment.HomeFragment;
import com.zenmelia.lanyangdianzi.ui.morefragment.MoreFragment;
import com.zenmelia.lanyangdianzi.ui.myfragment.MyFragment;
import com.zenmelia.lanyangdianzi.ui.storefragment.StoreFragment;
import com.zenmelia.util.FragmentOperateUtil;

import java.util.Set;

import org.apache.http.util.TextUtils;

public class HomeActivity extends FragmentActivity implements View.OnClickListener,
        HomeFragment.OnHeadlineSelectedListener {
    public static final String TAG = "HomeActivity";
    public static final String MESSAGE_RECEIVED_ACTION = "com.zenmelia.lanyangdianzi.MESSAGE_RECEIVED_ACTION";
    private FrameLayout fl_content;
    private HomeFragment homeFragment;
    private StoreFragment storeFragment;
    private MyFragment myFragment;
    private MoreFragment moreFragment;
    private Toast mToast;
    /**
     * Time in milliseconds of the last back press that showed the hint. It starts at 0, so the
     * first press always falls outside the 2000 ms window.
     */
    private long exitTime = 0;
    FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    public static final int HOME = 1;
    public static final int STORE = 2;
    public static final int MY = 3;
    public static final int MORE = 4;
    /**
     * 广播过滤
     */
    private FinishBroadcast broadcast;
    private LinearLayout ll_home, ll_more, ll_merchant, ll_user;
    public User userdata;
    Fragment fragment;
    /**
     * Category from the latest more broadcast; each new broadcast overwrites it.
     */
    private Scat selectedScat;
    private int type;
    // 自定义的action属性值
    private String exit = "com.exit.broadcasttest";
    private String more = "com.more.broadcasttest";
    // 退出登录广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果捕捉到的action是"com.exit.broadcasttest”,
            // 就关闭当前页面并跳转到登录页
            // 接受退出通知广播
            String action = intent.getAction();
            if (action.equals(exit)) {
                // finish() does not stop this method, so the login screen is still started after
                // this activity is marked to close.
                finish();
                Intent x = new Intent(HomeActivity.this, RegisterLoginActivity.class);
                startActivity(x);
            }
        }
    };
    /**
     * Receives a category chosen elsewhere and opens a new store tab built for it.
     */
    private BroadcastReceiver moreBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接受分类选择广播，切换到商家页并显示所选分类
            String action = intent.getAction();

            if (action.equals(more)) {
                // The sender must put a Scat under the key name, because the cast assumes that
                // type.
                selectedScat = (Scat) intent.getSerializableExtra("name");
                // A Scat whose name is set, even to an empty string, is passed on unchanged. One
                // with a null name is copied into a new Scat with an empty name and the same catid
                // and cat, so the store fragment always gets a non-null name.
                if (selectedScat.getName() != null) {

                    setStoreSelection(selectedScat);
                } else {
                    Scat name = new Scat();
                    name.setName("");
                    name.setCatid(selectedScat.getCatid());
                    name.setCat(selectedScat.getCat());
                    setStoreSelection(name);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);
        // Receivers are registered before any view work, so the finish action at priority 100 and
        // the exit and more actions are heard from creation onward.
        registerBoradcastReceiver(100);
        registerBoradcastReceiver();
        registerMoreBoradcastReceiver();
        findView();
        // Needs the application to already hold a user, since the alias is read from it.
        getData();
        fragmentManager = getSupportFragmentManager();
        setSelection(0);

    }

    /**
     * Shows tab index 0 home, 1 store, 2 user or 3 more inside fl_content in a single transaction.
     * It hides every fragment created so far, then adds or shows the chosen one.
     */
    private void setSelection(int index) {

        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                ll_home.setSelected(true);
                ll_more.setSelected(false);
                ll_merchant.setSelected(false);
                ll_user.setSelected(false);

                // Home is created only on its first visit and afterwards just shown, so its view
                // state survives tab switches.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_content, homeFragment);
                } else {

                    transaction.show(homeFragment);
                }
                break;
            case 1:
                ll_home.setSelected(false);
                ll_more.setSelected(false);
                ll_merchant.setSelected(true);
                ll_user.setSelected(false);

                if (storeFragment == null) {
                    storeFragment = new StoreFragment();
                    transaction.add(R.id.fl_content, storeFragment);
                } else {
                    // The store fragment is removed and replaced on every visit, so choosing the
                    // store tab always gives a StoreFragment with no arguments and drops any
                    // category set by setStoreSelection.
                    transaction.remove(storeFragment);
                    storeFragment = new StoreFragment();
                    transaction.add(R.id.fl_content, storeFragment);
                }
                break;
            case 2:
                ll_home.setSelected(false);
                ll_more.setSelected(false);
                ll_merchant.setSelected(false);
                ll_user.setSelected(true);
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.fl_content, myFragment);
                } else {
                    // The user tab is rebuilt the same way, so it starts fresh on every visit.
                    transaction.remove(myFragment);
                    myFragment = new MyFragment();
                    transaction.add(R.id.fl_content, myFragment);
                }
                break;
            case 3:
                ll_home.setSelected(false);
                ll_more.setSelected(true);
                ll_merchant.setSelected(false);
                ll_user.setSelected(false);
                // More behaves like home: it is created once, then only shown.
                if (moreFragment == null) {
                    moreFragment = new MoreFragment();
                    transaction.add(R.id.fl_content, moreFragment);
                } else {
                    transaction.show(moreFragment);
                }
                break;
            // Only reached with an index outside 0 to 3, and it repeats the home case.
            default:
                ll_home.setSelected(true);
                ll_more.setSelected(false);
                ll_merchant.setSelected(false);
                ll_user.setSelected(false);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, for
        // example when a broadcast arrives while the activity is in the background. That change
        // can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        ll_home.setSelected(false);
        ll_more.setSelected(false);
        ll_merchant.setSelected(false);
        ll_user.setSelected(false);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks are needed because each fragment is created lazily on its first visit.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (storeFragment != null) {
            transaction.hide(storeFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        if (moreFragment != null) {
            transaction.hide(moreFragment);
        }
    }

    /**
     * 获取用户数据并设置推送别名。
     */
    public void getData() {

        userdata = ((EmptyApplication) getApplication()).getUserData();
        // 以用户id作为推送别名
        JPushInterface.setAlias(this, userdata.getUserid(), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {

            }
        });
    }

    public void findView() {
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_merchant = (LinearLayout) findViewById(R.id.ll_merchant);
        ll_user = (LinearLayout) findViewById(R.id.ll_user);
        ll_home.setOnClickListener(this);
        // Home is marked selected here and again by setSelection(0) in onCreate.
        ll_home.setSelected(true);
        ll_more.setOnClickListener(this);
        ll_merchant.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
    }

    @Override
    public void onClick(View v) {
        initNav(v);
    }

    public void initNav(View v) {
        // Maps each tab view id to its setSelection index. Any other id does nothing.
        switch (v.getId()) {
            case R.id.ll_home:
                setSelection(0);
                break;
            case R.id.ll_merchant:
                setSelection(1);
                break;

            case R.id.ll_user:
                setSelection(2);
                break;
            case R.id.ll_more:
                setSelection(3);
                break;
        }
    }

    public Fragment goFragment(Class<? extends Fragment> clzz, String tag) {
        Fragment fragment = null;
        // If isExistFragment reports the tag, this calls popFragmentBackStack for that tag with
        // flag 0 and returns null. Otherwise it returns what replaceFragment gives for clzz in
        // fl_content, with null arguments and true. Callers must handle the null return.
        if (FragmentOperateUtil.isExistFragment(getSupportFragmentManager(), tag)) {
            FragmentOperateUtil.popFragmentBackStack(getSupportFragmentManager(), tag, 0);
        } else {
            fragment = FragmentOperateUtil
                    .replaceFragment(getSupportFragmentManager(), clzz, R.id.fl_content, tag,
                            null, true);
        }
        return fragment;
    }

    /**
     * 停止分享SDK并注销广播接收者。
     */
    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        // Each receiver registered in onCreate is removed here. unregisterReceiver throws for a
        // receiver that was never registered, so registration and removal must stay paired.
        unregisterReceiver(broadcast);
        EmptyApplication.display = true;
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(moreBroadcastReceiver);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without the super call, the fragment manager's state is not written to outState, so after a
     * restore onCreate builds the tabs from scratch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 广播过滤
     */
    public void registerBoradcastReceiver(int priority) {
        // Registers a new FinishBroadcast for OtherFinals.BROAD_ACTION. The priority orders it
        // among receivers of ordered broadcasts, and onCreate passes 100.
        broadcast = new FinishBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(priority);
        filter.addAction(OtherFinals.BROAD_ACTION);
        registerReceiver(broadcast, filter);
    }

    public void showToast(String text) {
        // Null or empty text shows nothing. A single Toast is reused, so rapid calls replace the
        // visible text instead of queueing new toasts.
        if (!TextUtils.isEmpty(text)) {
            if (mToast == null) {
                mToast = Toast.makeText(HomeActivity.this, "", Toast.LENGTH_LONG);
            }
            mToast.setText(text);
            mToast.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A first press, or one more than 2000 ms after the last hint, shows the hint and
            // restarts the window. A second press within 2000 ms sends BROAD_ACTION, the action
            // FinishBroadcast is registered for. Example: presses at 10000 and 11500 ms differ by
            // 1500, so the second one sends it. Returning true consumes the key either way, so the
            // default back handling never runs.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast(getResources().getString(R.string.pressAgain));
                exitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent();
                intent.setAction(OtherFinals.BROAD_ACTION);
                sendBroadcast(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause and resume to the push library, keeping the two calls paired with the
        // activity lifecycle.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }


    /**
     * 首页选中分类时切换到商家页。
     *
     * @param scat
     */
    @Override
    public void onArticleSelected(Scat scat) {
        setStoreSelection(scat);
    }


    /**
     * Always builds a new StoreFragment carrying the category and adds it on top of the hidden
     * fragments. Unlike setSelection, it does not remove the previous store fragment; that one
     * stays hidden while the field points to the new one.
     */
    private void setStoreSelection(Scat scat) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        ll_home.setSelected(false);
        ll_more.setSelected(false);
        ll_merchant.setSelected(true);
        ll_user.setSelected(false);
        storeFragment = new StoreFragment();
        Bundle args = new Bundle();
        // StoreFragment must read the category under the key classname, which differs from the
        // broadcast extra key name.
        args.putSerializable("classname", scat);
        storeFragment.setArguments(args);
        transaction.add(R.id.fl_content, storeFragment);
        transaction.commitAllowingStateLoss();


    }

    /**
     * @方法说明:注册退出登录广播。
     */
    public void registerBoradcastReceiver() {
        // 新建intent的过滤条件
        IntentFilter myIntentFilter = new IntentFilter();
        // 添加广播接受者的action
        myIntentFilter.addAction(exit);
        // 执行广播接受者
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 注册分类显示广播。
     */
    public void registerMoreBoradcastReceiver() {

        IntentFilter myIntentFilter = new IntentFilter();
        // 添加广播接受者的action
        myIntentFilter.addAction(more);
        // 执行广播接受者
        registerReceiver(moreBroadcastReceiver, myIntentFilter);
    }
}
