/*
 * Callback that receives a view together with its list position.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.view.View;

public interface OnCustomListener {

	void onCustomerListener(View v,int position);
}
