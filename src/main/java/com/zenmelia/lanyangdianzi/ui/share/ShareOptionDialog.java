/*
 * Shows a panel of share buttons and sends a fixed demo text to the platform each button names.
 * onClick builds that platform's ShareParams and passes it to share. share fills in the same
 * title, link and text, registers this activity as the platform's listener, starts the share and
 * closes the screen at once. The result arrives later through onComplete, onError or onCancel, and
 * all three go through showResult to show a toast after the activity has already finished.
 */
package com.zenmelia.lanyangdianzi.ui.share;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenmelia.lanyangdianzi.BaseActivity;
import com.zenmelia.lanyangdianzi.R;

import java.util.HashMap;

/**
 * 分享演示(InstanceActivity打开)：每个按钮把一段演示文字分享到对应平台，取消则关闭
 */
public class ShareOptionDialog extends BaseActivity implements View.OnClickListener, PlatformActionListener {
	/** 演示分享的标题、文字和链接 */
	private static final String SHARE_TITLE = "分享";
	private static final String SHARE_TEXT = "这是一条分享演示文字";
	private static final String SHARE_URL = "http://app.example/";

	private Button btn_sina, btn_tencent, btn_wechant, btn_wechatmoments, btn_qzone, btn_qq, btn_shortMsg, btn_email;
	private TextView tv_sharecancel;

	public ShareOptionDialog() {
		super(R.layout.dia_share_choose, false);
	}

	@Override
	protected void findView() {
		btn_sina = (Button) findViewById(R.id.btn_sina);
		btn_sina.setOnClickListener(this);
		btn_tencent = (Button) findViewById(R.id.btn_tencent);
		btn_tencent.setOnClickListener(this);
		btn_wechant = (Button) findViewById(R.id.btn_wechant);
		btn_wechant.setOnClickListener(this);
		btn_wechatmoments = (Button) findViewById(R.id.btn_wechatmoments);
		btn_wechatmoments.setOnClickListener(this);
		btn_qzone = (Button) findViewById(R.id.btn_qzone);
		btn_qzone.setOnClickListener(this);
		btn_qq = (Button) findViewById(R.id.btn_qq);
		btn_qq.setOnClickListener(this);
		btn_shortMsg = (Button) findViewById(R.id.btn_shortMsg);
		btn_shortMsg.setOnClickListener(this);
		btn_email = (Button) findViewById(R.id.btn_email);
		btn_email.setOnClickListener(this);
		tv_sharecancel = (TextView) findViewById(R.id.tv_sharecancel);
		tv_sharecancel.setOnClickListener(this);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sina:
			// Each button pairs a platform NAME with that platform's own ShareParams class; adding
			// a platform needs both, plus a button in the layout.
			share(SinaWeibo.NAME, new SinaWeibo.ShareParams());
			break;
		case R.id.btn_tencent:
			share(TencentWeibo.NAME, new TencentWeibo.ShareParams());
			break;
		case R.id.btn_wechant:
			share(Wechat.NAME, new Wechat.ShareParams());
			break;
		case R.id.btn_wechatmoments:
			share(WechatMoments.NAME, new WechatMoments.ShareParams());
			break;
		case R.id.btn_qzone:
			share(QZone.NAME, new QZone.ShareParams());
			break;
		case R.id.btn_qq:
			share(QQ.NAME, new QQ.ShareParams());
			break;
		case R.id.btn_shortMsg:
			share(ShortMessage.NAME, new ShortMessage.ShareParams());
			break;
		case R.id.btn_email:
			share(Email.NAME, new Email.ShareParams());
			break;
		case R.id.tv_sharecancel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 以纯文字分享到name平台，然后关闭本界面；结果由监听器提示
	 */
	private void share(String name, Platform.ShareParams sp) {
		// SHARE_TEXT is used for every platform, so only the title, link and text are sent.
		sp.shareType = Platform.SHARE_TEXT;
		sp.setTitle(SHARE_TITLE);
		// QQ、QQ空间要求标题带链接
		sp.setTitleUrl(SHARE_URL);
		sp.setText(SHARE_TEXT);
		// The platform object is looked up by name on every share, and the listener is set before
		// share so that no callback is missed.
		Platform plat = ShareSDK.getPlatform(this, name);
		plat.setPlatformActionListener(this);
		plat.share(sp);
		// finish runs right after the share starts, so the callbacks below can arrive after this
		// screen is gone.
		finish();
	}

	/** 平台可能在后台线程回调，提示放到主线程；界面已关闭，用Application的Context */
	private void showResult(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * All three callbacks only show a message; the result map and the action code are ignored.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		showResult(R.string.ShareSuccess);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The stack trace goes only to the log; the user sees the generic failure message.
		throwable.printStackTrace();
		showResult(R.string.ShareFail);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showResult(R.string.ShareStop);
	}
}
