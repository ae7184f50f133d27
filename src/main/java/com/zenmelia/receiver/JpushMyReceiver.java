/*
 * Handles JPush broadcasts by branching on the intent action. A custom message appears as a short
 * toast, an opened notification launches either the news screen or the login screen depending on
 * whether the application holds user data, and any other action is only logged.
 */
package com.zenmelia.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zenmelia.lanyangdianzi.EmptyApplication;
import com.zenmelia.lanyangdianzi.log.Log;
import com.zenmelia.lanyangdianzi.ui.MyNewsActivity;
import com.zenmelia.lanyangdianzi.ui.RegisterLoginActivity;

/**
 * 自定义接收器
 */
public class JpushMyReceiver extends BroadcastReceiver {
	private static final String TAG = "JpushMyReceiver";

	private NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());
		// Registration-ID and notification-received broadcasts match empty branches, so they do
		// nothing and are not logged as unhandled.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Toast.makeText(context, bundle.getString(JPushInterface.EXTRA_MESSAGE), Toast.LENGTH_SHORT).show();

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			System.out.println("用户点击打开了通知");

			// 已登录打开消息界面，否则打开登录界面
			EmptyApplication mLiveApplication = (EmptyApplication) context
			.getApplicationContext();
			// The cast needs the application object to be an EmptyApplication, and non-null user
			// data is taken as the logged-in state.
			if (mLiveApplication.getUserData() != null) {
			Intent i = new Intent(context, MyNewsActivity.class);
			// The receiver's context is not an activity, so the new-task flag is needed for
			// startActivity to launch from here.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			
			} else {
				Intent i = new Intent(context, RegisterLoginActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

}
