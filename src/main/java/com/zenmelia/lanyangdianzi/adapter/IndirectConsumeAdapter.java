/*
 * Binds IndirectConsumeObj records to indirect_consume_item rows, showing the user code, the first
 * ten characters of the add time and the amount as a deduction. Each row's views are cached in a
 * ViewHolder kept in the view's tag, so they are looked up only when the row is first inflated.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.IndirectConsumeObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class IndirectConsumeAdapter extends BaseListAdapter<IndirectConsumeObj> {

	public int is_show = 0;

	public IndirectConsumeAdapter(Context context, ArrayList<IndirectConsumeObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.indirect_consume_item, null);
			holder.tv_user_code = (TextView) convertView
					.findViewById(R.id.tv_user_code);
			holder.tv_add_time = (TextView) convertView
					.findViewById(R.id.tv_add_time);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_user_code.setText
				(mList.get(position).getUser_code());
		// Keeps only the first 10 characters of add_time, and a value shorter than 10 characters
		// makes substring throw.
		holder.tv_add_time.setText(mList.get(position).getAdd_time().substring(0,10));
		// The amount always gets a leading minus, so a money value of 12.5 is shown as "-12.5".
		holder.tv_money.setText("-"+mList.get(position).getMoney());
		return convertView;
	}

	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	private class ViewHolder {
		public TextView tv_user_code;
		public TextView tv_add_time;
		public TextView tv_money;
	}
}
