/*
 * Shows an about page in a WebView whose address comes from the server. findView sets up the
 * WebView with JavaScript on and cache-first loading. getData checks connectivity and calls
 * aboutUs, which posts the session id and a fixed type to the ABOUT_HELP interface. The response
 * arrives in onSuccess, which loads the returned URL, so findView must have assigned webView
 * before any response is handled.
 */
package com.zenmelia.lanyangdianzi.ui;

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

public class AboutActivity extends BaseInteractActivity implements View.OnClickListener {
	private ImageView iv_bnck;
	private TextView title;
	private WebView webView;
	private WebSettings settings;
	private ProgressDialog proDialog;
	private int page = 1;
	private TextView tv_share_money;
	private ImageView iv_brush;
	private final static int traveIndex = 1000;

	public AboutActivity() {
		super(R.layout.about, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon only closes the screen; it sets no result.
		case R.id.iv_bnck:
			finish();
			break;
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.ABOUT_HELP:
			MyMessagePageObj mesagepage = (MyMessagePageObj) res.getData();
			// A null payload leaves the page blank, and a null URL skips loading but still
			// installs the client below.
			if (mesagepage != null) {
				if (mesagepage.getUrl() != null) {
					webView.loadUrl(mesagepage.getUrl());
				}
				// Returning true after view.loadUrl keeps every followed link inside this WebView
				// instead of handing it to another app.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void getData() {

		// Without a connection only a toast is shown and no request is sent, so the page stays
		// empty.
		if (NetworkUtils.isNetworkConnected(this)) {

			aboutUs();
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
		title.setText("关于我们");

		proDialog = new ProgressDialog(this);
		webView = (WebView) findViewById(R.id.webView);
		settings = webView.getSettings();
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an old one, and goes to the network
		// only when none exists.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存内容
		settings.setJavaScriptEnabled(true);
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * 关于我们---93
	 */

	public void aboutUs() {
		// A stored user is required here; a null user would throw on getSession.
		User user = ((EmptyApplication) getApplication()).getUserData();
		// The anonymous TypeToken subclass keeps the full generic type, so the reply can be parsed
		// as BaseModel<MyMessagePageObj>.
		Type t = new TypeToken<BaseModel<MyMessagePageObj>>() {
		}.getType();
		BaseAsyncTask<MyMessagePageObj> task = new BaseAsyncTask<MyMessagePageObj>(this, t, InterfaceFinals.ABOUT_HELP, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", user.getSession());
		datas.put("type", "aboutus-hhq");
		task.execute(datas);
	}
}
