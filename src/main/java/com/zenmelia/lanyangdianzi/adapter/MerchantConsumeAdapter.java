/*
 * Binds MerchantConsumeObj records to merchant_consume_item rows, showing the company, the first
 * ten characters of the add time and the amount with a currency sign. Each row's views are cached
 * in a ViewHolder kept in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.MerchantConsumeObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MerchantConsumeAdapter extends BaseListAdapter<MerchantConsumeObj> {

	public int is_show = 0;

	public MerchantConsumeAdapter(Context context, ArrayList<MerchantConsumeObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.merchant_consume_item, null);
			holder.tv_company = (TextView) convertView
					.findViewById(R.id.tv_company);
			holder.tv_add_time = (TextView) convertView
					.findViewById(R.id.tv_add_time);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_company.setText(mList.get(position).getCompany());
		// Keeps only the first 10 characters of add_time, and a shorter value makes substring
		// throw.
		holder.tv_add_time.setText(mList.get(position).getAdd_time().substring(0,10));
		// The amount gets a "￥" prefix, so a money value of 30 is shown as "￥30".
		holder.tv_money.setText("￥"+mList.get(position).getMoney());
		return convertView;
	}

	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	private class ViewHolder {
		public TextView tv_company;
		public TextView tv_add_time;
		public TextView tv_money;
	}
}
