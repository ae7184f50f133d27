/*
 * Binds withdrawal history rows to history_item, keeping the two TextViews in a holder. Each
 * add_time must be at least ten characters long, or the substring call throws.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.HistoryObj;

import java.util.ArrayList;

/**
 * 提现历史记录行：日期和金额
 */
@SuppressLint("InflateParams")
public class HistoryAdapter extends BaseListAdapter<HistoryObj> {

	public HistoryAdapter(Context context, ArrayList<HistoryObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with no parent is what the class-level SuppressLint covers.
			convertView = mInflater.inflate(
					R.layout.history_item, null);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			// The holder is stored on the view, so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 只显示add_time的前10位(yyyy-MM-dd)
		holder.tv_date.setText(mList.get(position).getAdd_time().substring(0, 10));
		// The amount follows a yuan sign; for example, 12.50 shows as ￥12.50.
		holder.tv_money.setText("￥" + mList.get(position).getMoney());
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_date;
		public TextView tv_money;
	}
}
