/*
 * Builds a payment-page URL from order fields and loads it in a progress WebView, keeping any link
 * the page follows inside that view. getData adds the activity to EmptyApplication.openActivities
 * and fills the order fields with fixed values. refreshView then URL-encodes one name field, picks
 * the address by the in code, and starts the WebView.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.widget.ProgressWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewPayActivity extends BaseInteractActivity {

    private ProgressWebView wv_webview;
    private String http;
    /**
     * Route code: "0" and "1" build one endpoint with title and typeId, "3" another with lineName,
     * and any other value leaves http null.
     */
    private String in;
    private String orderNumber;
    private String title;
    private String typeId;
    private String money;
    private String zname;
    private String lineName;


    public WebViewPayActivity() {
        super(R.layout.act_webview);
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    protected void getData() {
        // Adds this activity to EmptyApplication.openActivities.
        EmptyApplication.openActivities.add(this);
        orderNumber = "13575815";
        title = "test";
        typeId = "1";
        money = "0.1";
        zname = "te34";
        in = "1";
        lineName = "teee";
    }

    @Override
    protected void refreshView() {
        tv_title.setText(R.string.pays);
        iv_left.setVisibility(View.GONE);
        // Each non-null field overwrites _temp, so the last one wins; with the values from
        // getData, the encoded lineName "teee" is sent. If encoding throws, the last value that
        // encoded, or "", is kept.
        String _temp = "";
        try {
            if (zname != null) {
                _temp = java.net.URLEncoder.encode(zname, "UTF-8");
            }
            if (title != null) {
                _temp = java.net.URLEncoder.encode(title, "UTF-8");
            }
            if (lineName != null) {
                _temp = java.net.URLEncoder.encode(lineName, "UTF-8");
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (in.equals("0")) {
            // orderNumber and typeId are appended without encoding.
            http = "https://www.paygate-a.example/app/app_pay.php?orderNumber=" + orderNumber + "&title=" + _temp + "&typeId=" + typeId + "&money=0.01";
        } else if (in.equals("1")) {
            http = "https://www.paygate-a.example/app/app_pay.php?orderNumber=" + orderNumber + "&title=" + _temp + "&typeId=" + typeId + "&money=0.01";
        } else if (in.equals("3")) {
            http = "https://www.paygate-b.example/app/app_pay.php?orderNumber=" + orderNumber + "&lineName=" + _temp + "&money=0.01";
        }


        Log.v("wwwwww", http);
        // Looked up here because findView is empty; it must be bound before startWebView.
        wv_webview = (ProgressWebView) findViewById(R.id.wv_webview);
        startWebView(http);
    }

    @Override
    protected void findView() {

    }

    private void startWebView(String url) {
        wv_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null != url) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });
        wv_webview.loadUrl(url);
        wv_webview.getSettings().setJavaScriptEnabled(true);
    }

}
