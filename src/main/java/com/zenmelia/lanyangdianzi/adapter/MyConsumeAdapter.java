/*
 * Binds consumption rows to my_consume_item, showing the merchant, order number, amount with a
 * yuan sign, and the first ten characters of add_time. The four TextViews are kept in a holder on
 * each row view, and add_time must be at least ten characters or substring throws.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.MyConsumeObj;

import java.util.ArrayList;

/**
 * 我的消费行：商家、单号、消费金额和日期
 */
@SuppressLint("InflateParams")
public class MyConsumeAdapter extends BaseListAdapter<MyConsumeObj> {

	public MyConsumeAdapter(Context context, ArrayList<MyConsumeObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.my_consume_item, null);
			holder.tv_company = (TextView) convertView
					.findViewById(R.id.tv_company);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.tv_consume_money = (TextView) convertView
					.findViewById(R.id.tv_consume_money);
			holder.tv_add_time = (TextView) convertView
					.findViewById(R.id.tv_add_time);
			// The holder is stored on the view, so recycled rows skip the four findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_company.setText(mList.get(position).getCompany());
		holder.tv_number.setText(mList.get(position).getNumber());
		// The amount follows a yuan sign; for example, 30 shows as ￥30.
		holder.tv_consume_money.setText("￥" + mList.get(position).getMoney());
		// 只显示add_time的前10位(yyyy-MM-dd)
		holder.tv_add_time.setText(mList.get(position).getAdd_time().substring(0, 10));
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_company;
		public TextView tv_number;
		public TextView tv_consume_money;
		public TextView tv_add_time;
	}
}
