/*
 * Finishes the activity it was registered on when a BROAD_ACTION intent arrives and ignores other
 * actions; the receiving context must be an Activity.
 */
package com.zenmelia.lanyangdianzi.filter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmelia.lanyangdianzi.finals.OtherFinals;

/**
 * 
 * 类说明：finish函数的广播
 */
public class FinishBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (OtherFinals.BROAD_ACTION.equals(intent.getAction())) {
			((Activity) context).finish();
		}
	}
}
