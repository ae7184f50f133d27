/*
 * Binds RebateDetailObj records to rebate_detail_item rows, showing the first ten characters of
 * the add time, the company, the user code and the earned amount. Each row's views are cached in a
 * ViewHolder kept in the view's tag, so they are looked up only when the row is first inflated.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.RebateDetailObj;

import java.util.ArrayList;

public class RebateDetailAdapter extends BaseListAdapter<RebateDetailObj> {

	public RebateDetailAdapter(Context context, ArrayList<RebateDetailObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.rebate_detail_item, null);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.tv_store_title = (TextView) convertView
					.findViewById(R.id.tv_store_title);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.tv_get_money=(TextView) convertView
					.findViewById(R.id.tv_get_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Keeps only the first 10 characters of add_time, and a value shorter than 10 characters
		// makes substring throw.
		holder.tv_date.setText(mList.get(position).getAdd_time().substring(0, 10));
		holder.tv_store_title.setText(mList.get(position).getCompany());
		holder.tv_number.setText(mList.get(position).getUser_code());
		// The amount gets a leading plus as income, so a money value of 3.2 is shown as "+3.2".
		holder.tv_get_money.setText("+"+mList.get(position).getMoney());
		return convertView;
	}
	private class ViewHolder {
		public TextView tv_date;
		public TextView tv_store_title;
		public TextView tv_number;
		public TextView tv_get_money;
	}
}
