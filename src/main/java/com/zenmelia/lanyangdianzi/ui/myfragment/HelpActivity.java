/*
 * Shows the member help page in a WebView, with a URL that the server returns. findView wires the
 * back icon, sets the title and enables JavaScript with a cache-first mode. getData then checks
 * connectivity and calls memberHelp. memberHelp sends an ABOUT_HELP request with the session id
 * and a fixed type value. onSuccess loads the returned URL and installs a WebViewClient, so links
 * the user follows open inside the same WebView.
 */
package com.zenmelia.lanyangdianzi.ui.myfragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.MyMessagePageObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.util.nettool.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HelpActivity extends BaseInteractActivity implements
        View.OnClickListener {

    private WebView webView;
    private ProgressDialog proDialog;

    private ImageView iv_bnck, iv_brush;
    private WebSettings settings;
    private TextView tv_share_money;

    private static final int traveIndex = 1000;
    private TextView title;
    private int page = 1;

    public HelpActivity() {
        super(R.layout.about, false);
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
            case InterfaceFinals.ABOUT_HELP:
                // A null data object leaves the WebView empty, and no client is installed.
                MyMessagePageObj mesagepage = (MyMessagePageObj) res
                        .getData();
                if (mesagepage != null) {
                    // The URL is loaded only when present. The client below is installed either
                    // way.
                    if (mesagepage.getUrl() != null)
                        webView.loadUrl(mesagepage.getUrl());
                    // Installed after loadUrl, so links followed later go through this client.
                    webView.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(
                                WebView view, String url) {
                            // Loading the URL here and returning true keeps navigation inside this
                            // WebView, rather than handing it to another app.
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {

                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void getData() {
        // Offline, only a toast is shown and no request is sent, so the page stays blank.
        if (NetworkUtils.isNetworkConnected(this)) {
            memberHelp();
        } else {
            showToast("无网络链接");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void findView() {
        iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
        iv_bnck.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("会员帮助");
        proDialog = new ProgressDialog(this);
        webView = (WebView) findViewById(R.id.webView);
        settings = webView.getSettings();
        // With LOAD_CACHE_ELSE_NETWORK, a cached copy is used even if it is stale, and the network
        // is used only when no cached copy exists.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The lint warning for enabling JavaScript is suppressed by the annotation on this method.
        settings.setJavaScriptEnabled(true);
    }

    @Override
    protected void refreshView() {
    }

    public void memberHelp() {
        // Unlike the list screens there is no null check: getSession is called directly, so a
        // logged-in user is required.
        User user = ((EmptyApplication) getApplication()).getUserData();
        Type t = new TypeToken<BaseModel<MyMessagePageObj>>() {
        }.getType();
        BaseAsyncTask<MyMessagePageObj> task = new BaseAsyncTask(this,
                t, InterfaceFinals.ABOUT_HELP, true);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", user.getSession());
        // A fixed type value is sent along with the session id on every request.
        datas.put("type", "memhelp-hhq");
        task.execute(datas);
    }
}
