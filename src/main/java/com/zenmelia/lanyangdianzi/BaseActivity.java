/*
 * Base for activities. The constructor fixes the layout and whether a shared title bar sits above
 * it. onCreate builds the view, records the screen size, registers a receiver for
 * OtherFinals.BROAD_ACTION, and then calls findView, getData and refreshView in that order.
 * onDestroy unregisters that same receiver. Helpers cover toasts, starting activities with a
 * Serializable extra, image loading and the stored user.
 */
package com.zenmelia.lanyangdianzi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lanyangdianzi.filter.FinishBroadcast;
import com.zenmelia.lanyangdianzi.finals.OtherFinals;
import com.zenmelia.lanyangdianzi.finals.PreferenceFinals;
import com.zenmelia.lanyangdianzi.obj.UserObj;
import com.zenmelia.util.resource.PreferencesUtil;

import java.io.Serializable;

/**
 * Activity基类：设置布局(可带标题栏)，依次调用findView、getData、refreshView，并接收关闭全部界面的广播
 */
public abstract class BaseActivity extends Activity {
	/** 布局 */
	private int mLayoutId;
	/** 是否带标题栏 */
	protected boolean mHasTitle = true;
	/** 屏幕宽高 */
	protected int w, h;
	protected TextView tv_title;
	protected ImageView iv_left;
	private Toast mToast;
	private FinishBroadcast broadcast;

	/**
	 * Shows the title bar by default.
	 */
	public BaseActivity(int layoutId) {
		this(layoutId, true);
	}

	public BaseActivity(int layoutId, boolean header) {
		this.mLayoutId = layoutId;
		this.mHasTitle = header;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mHasTitle) {
			// The title layout is inflated first into a vertical LinearLayout, so it sits above
			// the page content.
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			getLayoutInflater().inflate(R.layout.comm_title, root);
			getLayoutInflater().inflate(mLayoutId, root);
			setContentView(root);
			// tv_title and iv_left are assigned only in this branch; without a title bar they stay
			// null.
			tv_title = (TextView) findViewById(R.id.tv_title);
			iv_left = (ImageView) findViewById(R.id.iv_left);
			iv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			setContentView(mLayoutId);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;
		// Registered on every create and unregistered in onDestroy, so each live activity holds
		// exactly one receiver.
		broadcast = new FinishBroadcast();
		registerReceiver(broadcast, new IntentFilter(OtherFinals.BROAD_ACTION));
		// The subclass hooks run after the content view and screen size are ready, so they can use
		// w, h and the title views.
		findView();
		getData();
		refreshView();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcast);
		super.onDestroy();
	}

	protected abstract void findView();

	protected abstract void getData();

	protected abstract void refreshView();

	public void showToast(String text) {
		// Null or empty text shows nothing.
		if (!TextUtils.isEmpty(text)) {
			// One Toast is reused, so rapid calls replace its text instead of queueing new toasts.
			if (mToast == null) {
				mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
			}
			mToast.setText(text);
			mToast.show();
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void startActivity(Class<?> cls, Serializable data) {
		Intent intent = new Intent(this, cls);
		// The payload is stored under the key "data".
		intent.putExtra("data", data);
		startActivity(intent);
	}

	public void displayImage(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(url, iv);
	}

	public UserObj getUserData() {
		// Reads the value stored under PreferenceFinals.KEY_USER; the cast requires that stored
		// value to be a UserObj.
		return (UserObj) PreferencesUtil.getPreferences(this, PreferenceFinals.KEY_USER);
	}

	public void setUserData(UserObj user) {
		PreferencesUtil.setPreferences(this, PreferenceFinals.KEY_USER, user);
	}
}
