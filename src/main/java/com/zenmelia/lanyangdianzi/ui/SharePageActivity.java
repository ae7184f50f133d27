/*
 * Shows a share task's page in a WebView, shares that page to WeChat Moments through ShareSDK, and
 * reports the share to the server. getData reads the intent extras, starts an image download whose
 * disk-cache path becomes the share image, and requests the task details. onSuccess stores the
 * returned ShareDetailsObj in share, which decides whether sharing is offered and supplies the
 * page URL. A click goes through shareContent, share and canShare to the SDK, whose callbacks are
 * posted to handleMessage on the UI thread; a Moments success there calls ShareSucceed, and that
 * reply fetches the details again.
 */
package com.zenmelia.lanyangdianzi.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenmelia.lanyangdianzi.BaseInteractActivity;
import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.finals.InterfaceFinals;
import com.zenmelia.lanyangdianzi.net.BaseAsyncTask;
import com.zenmelia.lanyangdianzi.obj.BaseModel;
import com.zenmelia.lanyangdianzi.obj.ShareDetailsObj;
import com.zenmelia.lanyangdianzi.obj.ShareObj;
import com.zenmelia.lanyangdianzi.obj.User;
import com.zenmelia.lanyangdianzi.widget.PopupWindowView;
import com.zenmelia.util.nettool.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * One object receives view clicks, ShareSDK platform results and UIHandler messages, so all three
 * flows share the fields below.
 */
public class SharePageActivity extends BaseInteractActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
	private TextView  title;
	private ImageView iv_bnck,iv_brush;
	private TextView tv_share_WechatMoments,tv_share_money;
	private int page=1;
	private PopupWindowView pwv;
	private View view;
	private LinearLayout ll_sharepop, ll_qq, ll_Qzone, ll_WeChat, ll_friend_circle, ll_Sina_Weibo;
	private ImageView iv_close;
	private TextView iv_share;
	private WebView webView;
	private WebSettings settings;
	/**
	 * Set from the "isshare" extra; it only decides whether the Moments button starts visible.
	 */
	private boolean isSharepage;
	private Bitmap bitmapLog;
	private String  imagepath,share_title;
	private static final int traveIndex=1000;
	/**
	 * Its fields are overwritten on each shareContent call, and canShare reads the share content
	 * only from here.
	 */
	private ShareObj shareData=new ShareObj();
	/**
	 * Null until the SHARE_DETAI reply arrives, so share and refresh clicks before then do
	 * nothing.
	 */
	ShareDetailsObj share;
	/**
	 * Message.what codes for handleMessage; for MSG_ACTION_CALLBACK, arg1 holds 1 for success, 0
	 * for error and 2 for cancel.
	 */
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;
	/**
	 * Sent as share_id by both requests; getData replaces it with the extra, which is null if the
	 * extra is missing.
	 */
	private String shareid="",img_url="";
	public SharePageActivity() {
		super(R.layout.share_page, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_bnck:
				finish();
				break;

			case R.id.tv_share_WechatMoments:
				// Both branches below reach the network, so connectivity is checked first.
				if(NetworkUtils.isNetworkConnected(SharePageActivity.this)){
					if (share == null) {
						break;
					}
					// A shareable task goes to Moments, and the server hears of it only after the
					// SDK reports success; a task that is not shareable is reported as succeeded
					// at once, with no share.
					if (share.isIsshare()) {
						 String platName = WechatMoments.NAME;
						shareContent(platName);
					}
					if (!share.isIsshare()) {
						ShareSucceed();
					}
				}else {
					showToast("无网络链接");
				}
				break;
			case R.id.iv_brush:
				// Reloads the task page; the URL comes from share, so this waits for the details
				// reply.
				if(share!=null&&share.getUrl()!=null){
			        webView.loadUrl(share.getUrl());
				}
				break;
		}
	}
	@Override
	public void onSuccess(BaseModel res) {
		// Dispatches on the interface code that ShareDetails or ShareSucceed gave its
		// BaseAsyncTask.
		switch (res.getInfCode()) {
			case InterfaceFinals.SHARE_DETAI:
				 // The cast matches the BaseModel<ShareDetailsObj> TypeToken used in ShareDetails.
				 share = (ShareDetailsObj) res.getData();
				if (share != null) {
					// This only enables the button; a non-shareable reply leaves the visibility
					// that getData set.
					if (share.isIsshare()) {
						tv_share_WechatMoments.setEnabled(true);
						tv_share_WechatMoments.setVisibility(View.VISIBLE);
					}
					if (!share.isIsshare()) {
					}
					if(share.getUrl()!=null){
						 webView.loadUrl(share.getUrl());
					}
				}
				break;
			case InterfaceFinals.SHARE_SUCCEED:
				// Once the server has recorded the share, the details are fetched again so share
				// holds the new state, and the server's message is shown.
				ShareDetails();

				showToast(res.getError_desc());
				break;
		}
	}
	/**
	 * Takes the page URL, the cached image path and the title extra; imagepath is still null if
	 * the download has not finished, which changes the type that canShare picks. An empty platform
	 * name does nothing.
	 */
	private void shareContent(String platName) {
		if (!TextUtils.isEmpty(platName)) {
			shareData.setPlatName(platName);
			shareData.setUrl(share.getUrl());
			shareData.setImagePath(imagepath);
			shareData.setContent(share_title);
			share();
		}
	}
	@Override
	protected void getData() {
		  shareid=getIntent().getStringExtra("shareid");
		  String single_amount=getIntent().getStringExtra("single_amount");
		  // getExtras() is dereferenced directly, so the intent must carry extras.
		  isSharepage=getIntent().getExtras().getBoolean("isshare");
	 	  img_url=getIntent().getExtras().getString("image");
		 share_title=getIntent().getExtras().getString("title");

		// loadImage fetches the image off the UI thread. Once it has arrived it is written to the
		// disk cache so a local file path exists to pass as imagePath. Until then, or if there is
		// no image or fetching or saving fails, imagepath stays null and canShare falls back to the
		// other share types.
		ImageLoader.getInstance().loadImage(img_url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Leaves imagepath as it was when no bitmap is delivered.
				if (loadedImage == null) {
					return;
				}
				bitmapLog = loadedImage;
				try {
					// Saving and then reading back under the image URL key gives a local file,
					// whose path is what the share parameters take.
					ImageLoader.getInstance().getDiskCache().save(img_url, bitmapLog);
					File imageptho = ImageLoader.getInstance().getDiskCache().get(img_url);
					  imagepath=imageptho.getPath();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	  	if(isSharepage ){
			tv_share_WechatMoments.setVisibility(View.VISIBLE);
		}else {
	 		// INVISIBLE rather than GONE keeps the button's space in the layout.
	 		tv_share_WechatMoments.setVisibility(View.INVISIBLE);
		}
	     // Example: single_amount "0.5" shows 分享奖励:0.5元, and a missing extra shows the text null.
	     tv_share_money.setText("分享奖励:"+single_amount+"元");
		// Without a connection the details never load, and share stays null.
		if(NetworkUtils.isNetworkConnected(this)){
			ShareDetails();
		}else {
			showToast("无网络链接");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findView() {
		iv_bnck = (ImageView) findViewById(R.id.iv_bnck);
		iv_bnck.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("微信分享任务");
		tv_share_money=(TextView)findViewById(R.id.tv_share_money);
		iv_brush = (ImageView) findViewById(R.id.iv_brush);
		iv_brush.setBackgroundDrawable(getResources().getDrawable(R.drawable.brush_page));
		iv_brush.setVisibility(View.VISIBLE);
		iv_brush.setOnClickListener(this);
		tv_share_WechatMoments=(TextView)findViewById(R.id.tv_share_WechatMoments);
		tv_share_WechatMoments.setOnClickListener(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The share_popwindow rows and close icon are inflated here and given this activity as
		// click listener.
		view = inflater.inflate(R.layout.share_popwindow, null);
		ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
		ll_qq.setOnClickListener(this);
		ll_Qzone = (LinearLayout) view.findViewById(R.id.ll_Qzone);
		ll_Qzone.setOnClickListener(this);
		ll_WeChat = (LinearLayout) view.findViewById(R.id.ll_WeChat);
		ll_WeChat.setOnClickListener(this);
		ll_friend_circle = (LinearLayout) view.findViewById(R.id.ll_friend_circle);
		ll_friend_circle.setOnClickListener(this);
		ll_Sina_Weibo = (LinearLayout) view.findViewById(R.id.ll_Sina_Weibo);
		ll_Sina_Weibo.setOnClickListener(this);
		iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		settings = webView.getSettings();
		// LOAD_CACHE_ELSE_NETWORK uses cached resources when present, even if expired, so a
		// refresh can show cached content.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);

	}

	@Override
	protected void refreshView() {

	}

	/**
	 * Posts sid, only when a user is stored, and share_id under SHARE_DETAI; the reply arrives in
	 * onSuccess. The anonymous TypeToken subclass keeps the generic type so the response can be
	 * parsed into ShareDetailsObj.
	 */
	private void ShareDetails() {
		User user = ((EmptyApplication) getApplication()).getUserData();
		Type t = new TypeToken<BaseModel<ShareDetailsObj>>() {
		}.getType();
		BaseAsyncTask<ShareDetailsObj> task = new BaseAsyncTask<ShareDetailsObj>(this,
				t, InterfaceFinals.SHARE_DETAI, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		if (user != null) {
			datas.put("sid", user.getSession());
		}
		datas.put("share_id",shareid);
		task.execute(datas);
	}
	/*分享成功*/
	private void ShareSucceed() {
		User user = ((EmptyApplication) getApplication()).getUserData();
		Type t = new TypeToken<BaseModel<String>>() {
		}.getType();
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this,
				t, InterfaceFinals.SHARE_SUCCEED, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		if (user != null) {
			datas.put("sid", user.getSession());
		}
		datas.put("share_id",shareid);
		task.execute(datas);
	}


	/**
	 * Shows one notification under a fixed id and cancels the previous one first, so only the
	 * latest status is visible. When delayTime > 0, a MSG_CANCEL_NOTIFY message carrying the
	 * manager and the id removes it later in handleMessage; for example, (2000, R.string.sharing)
	 * clears the sharing text after 2 s. Exceptions are caught and printed, so sharing continues
	 * if the notification fails.
	 */
	private void showNotification(long delayTime, int textRes) {
		try {
			String text = getResources().getString(textRes);
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app.getSystemService(NOTIFICATION_SERVICE);
			final int notifyId = 165191050;
			nm.cancel(notifyId);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(
					R.drawable.ic_launcher, text, when);
					PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
					notification.setLatestEventInfo(app, text, text, pi);
					// FLAG_AUTO_CANCEL removes the notification when it is tapped.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(notifyId, notification);
			if (delayTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = notifyId;
				UIHandler.sendMessageDelayed(msg, delayTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 分享 */
	private void share() {
		Platform plat = ShareSDK.getPlatform(SharePageActivity.this,
				shareData.getPlatName());
		String name = plat.getName();

		if (plat.isClientValid()) {
		 canShare(plat);
		} else {
			if (name.equals("QZone")) {
				canShare(plat);
			}
			if (name.equals("QQ")) {
				showToast("请安装QQ客户端");
			}
			if (name.equals("WechatMoments")
					|| name.equals("Wechat")) {
				showToast("请安装微信客户端");
			}
			if (name.equals("SinaWeibo")) {
				canShare(plat);
			}
		}
	}
	/**
	 * Starts from text; an existing image file raises this to image, then to webpage when a URL is
	 * set, or to emoji for a .gif path. Example: imagepath cached and a page URL present gives
	 * SHARE_WEBPAGE; imagepath still null and no image URL gives SHARE_TEXT.
	 */
	private void canShare(Platform plat) {
		int shareType = Platform.SHARE_TEXT;
		if (!TextUtils.isEmpty(shareData.getImagePath())
				&& new File(shareData.getImagePath()).exists()) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else if (shareData.getImagePath().endsWith(".gif")) {
				shareType = Platform.SHARE_EMOJI;
			}
		}
		else if (!TextUtils.isEmpty(shareData.getImageUrl())) {
			shareType = Platform.SHARE_IMAGE;
			if (!TextUtils.isEmpty(shareData.getUrl())) {
				shareType = Platform.SHARE_WEBPAGE;
			} else if (shareData.getImagePath().endsWith(".gif")) {
				shareType = Platform.SHARE_EMOJI;
			}
		}
		// Shown only when the runtime class is exactly this activity and not a subclass.
		if (SharePageActivity.class.equals(getClass())) {
			showNotification(2000, R.string.sharing);
		}
		// Set before share so the outcome reaches onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
			Platform.ShareParams sp = new SinaWeibo.ShareParams();
			sp.imagePath = shareData.getImageUrl();
			sp.setText(shareData.getContent());
			sp.setUrl(shareData.getUrl());
			plat.SSOSetting(true);
			plat.share(sp);
		}else if (TencentWeibo.NAME.equals(shareData.getPlatName())) {
			Platform.ShareParams sp = new TencentWeibo.ShareParams();
			((TencentWeibo.ShareParams)sp).imageUrl = shareData.getImageUrl();
		}else if (Wechat.NAME.equals(shareData.getPlatName())) {
			Wechat.ShareParams wechatSp = new Wechat.ShareParams();
			wechatSp.shareType = shareType;
			if (shareType == Platform.SHARE_IMAGE) {
				wechatSp.imagePath = shareData.getImagePath();
				wechatSp.imageUrl = shareData.getImageUrl();
			}
			wechatSp.text = shareData.getContent();
			if(share!=null){
				wechatSp.title =share.getShare_id();
			}
			wechatSp.url = shareData.getUrl();
			wechatSp.imagePath=shareData.getImagePath();
			plat.share(wechatSp);
		}else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
			// Text and title both take the title extra, and url takes the task page.
			WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
			momentsSp.shareType = shareType;
			if (shareType == Platform.SHARE_IMAGE) {
				momentsSp.imagePath = shareData.getImagePath();
				momentsSp.imageUrl = shareData.getImageUrl();
			}
			momentsSp.text = shareData.getContent();
			momentsSp.title = shareData.getContent();
			momentsSp.url = shareData.getUrl();
			momentsSp.imagePath=shareData.getImagePath();
			plat.share(momentsSp);
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// SDK callbacks can arrive off the UI thread, so each one is posted through UIHandler to
		// handleMessage; arg1 holds the outcome and arg2 the action.
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action,
						   HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		// Unlike the other two callbacks, obj here is the result map and not the platform.
		msg.obj = arg2;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 0;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, plat);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_CANCEL_NOTIFY: {
				// Handles the delayed removal that showNotification scheduled; arg1 holds the
				// notification id.
				NotificationManager nm = (NotificationManager) msg.obj;
				if (nm != null) {
					nm.cancel(msg.arg1);
				}
			}
			break;
			case MSG_TOAST: {
				String text =String.valueOf(msg.obj);
				showToast(text);
			}
			break;
			case MSG_ACTION_CALLBACK: {
				switch (msg.arg1) {
					case 1: {
						showNotification(2000, R.string.ShareSuccess);
						// Only a Moments success is reported to the server, through ShareSucceed.
						if (WechatMoments.NAME.equals(shareData.getPlatName())) {	showNotification(2000, R.string.ShareSuccess);
							ShareSucceed();
						}
					}
					break;
					case 0: {
						showNotification(2000, R.string.ShareFail);
					}
					break;
					case 2: {

						showNotification(2000, R.string.ShareStop);
					}
					break;
				}
			}
			break;
		}
		return false;
	}
}
