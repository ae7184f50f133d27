/*
 * Callback taking a row position; MoreGridViewAdapter calls it on a cell tap.
 */
package com.zenmelia.lanyangdianzi.adapter;

public interface OnItemListener {

	void onItemListener(int position);
}
