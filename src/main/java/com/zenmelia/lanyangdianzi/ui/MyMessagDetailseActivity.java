/*
 * Shows one message in a WebView. getData reads the message id from the "data" intent extra,
 * messageDetail sends it with the session id as a MY_INFORMATION request, and onSuccess loads the
 * page address from the returned MyMessagePageObj. findView must have set up webView before a
 * response arrives, since onSuccess loads into it. Without a network connection only a toast is
 * shown and the page stays empty. Links tapped inside the page open in the same WebView.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.annotation.SuppressLint;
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

/**
 * 消息详情：按"data"传入的meminfo_id取得消息页地址，在WebView里显示
 */
public class MyMessagDetailseActivity extends BaseInteractActivity implements View.OnClickListener {
	private ImageView iv_bnck;
	private TextView title;
	private WebView webView;
	/** 消息id */
	private String meminfo_id;

	public MyMessagDetailseActivity() {
		super(R.layout.my_message_html, false);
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
		case InterfaceFinals.MY_INFORMATION:
			// The cast matches the TypeToken built in messageDetail; a missing object or URL
			// leaves the WebView blank.
			MyMessagePageObj mesagepage = (MyMessagePageObj) res.getData();
			if (mesagepage != null && mesagepage.getUrl() != null) {
				webView.loadUrl(mesagepage.getUrl());
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void getData() {
		// meminfo_id must be set before messageDetail runs, because the request sends it as it is;
		// a missing extra leaves it null.
		meminfo_id = getIntent().getStringExtra("data");
		if (NetworkUtils.isNetworkConnected(this)) {
			messageDetail();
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
		title.setText("消息详情");

		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		// This mode uses a cached copy even if it has expired, and goes to the network only when
		// no cached copy exists.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存内容
		settings.setJavaScriptEnabled(true);
		// 页面里的链接仍在本WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * 会员信息详情---91
	 */
	public void messageDetail() {
		User user = ((EmptyApplication) getApplication()).getUserData();
		Type t = new TypeToken<BaseModel<MyMessagePageObj>>() {
		}.getType();
		BaseAsyncTask<MyMessagePageObj> task = new BaseAsyncTask<MyMessagePageObj>(this, t,
				InterfaceFinals.MY_INFORMATION, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", user.getSession());
		datas.put("meminfo_id", meminfo_id);
		task.execute(datas);
	}
}
