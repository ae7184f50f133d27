/*
 * Binds interest rows to the history_item layout shared with withdrawal history, showing
 * interest_date as given and the amount with a leading plus sign. Both TextViews are kept in a
 * holder on each row view.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.InterestDetailsObj;

import java.util.ArrayList;

/**
 * 利息明细行：日期和利息(与提现历史共用history_item)
 */
@SuppressLint("InflateParams")
public class InterestDetailsAdapter extends BaseListAdapter<InterestDetailsObj> {

	public InterestDetailsAdapter(Context context, ArrayList<InterestDetailsObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Reuses the withdrawal row layout, so both lists depend on the ids tv_date and
			// tv_money.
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
		// Unlike the other rows, the date is shown whole, without trimming.
		holder.tv_date.setText(mList.get(position).getInterest_date());
		// 收益带加号，例如 0.5 显示为 "+0.5"
		holder.tv_money.setText("+" + mList.get(position).getMoney());
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_date;
		public TextView tv_money;
	}
}
