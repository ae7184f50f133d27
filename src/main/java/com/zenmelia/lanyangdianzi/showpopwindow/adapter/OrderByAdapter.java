/*
 * Adapter that shows plain strings, one per row, in popwindow_item rows, reusing rows through a
 * ViewHolder kept in the view's tag.
 */
package com.zenmelia.lanyangdianzi.showpopwindow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.BaseListAdapter;

import java.util.ArrayList;

/** 排序方式列表适配器：每行一个排序名称 */
@SuppressLint("InflateParams")
public class OrderByAdapter extends BaseListAdapter<String> {

	public OrderByAdapter(Context context, ArrayList<String> item) {
		super(context, item, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated only without a recycled view; inflating with a null parent is why
		// the InflateParams lint check is suppressed.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.popwindow_item, null);
			holder.tv_orderby_item = (TextView) convertView
					.findViewById(R.id.tv_orderby_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The string is set as-is; TextView treats a null entry as empty text, so it shows a blank
		// row.
		holder.tv_orderby_item.setText(mList.get(position));
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_orderby_item;
	}
}
