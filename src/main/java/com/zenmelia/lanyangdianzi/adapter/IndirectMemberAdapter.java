/*
 * Binds direct or indirect member rows to indirect_member_item, showing the user code, the value
 * of getUser, and the first ten characters of add_time, which must be at least that long or
 * substring throws. The three TextViews are kept in a holder on each row view.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.IndirectListObj;

import java.util.ArrayList;

/**
 * 直接/间接会员行：会员编号、手机号和加入日期
 */
@SuppressLint("InflateParams")
public class IndirectMemberAdapter extends BaseListAdapter<IndirectListObj> {

	public IndirectMemberAdapter(Context context, ArrayList<IndirectListObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with no parent is what the class-level SuppressLint covers.
			convertView = mInflater.inflate(
					R.layout.indirect_member_item, null);
			holder.tv_user_code = (TextView) convertView
					.findViewById(R.id.tv_user_code);
			holder.tv_code = (TextView) convertView
					.findViewById(R.id.tv_code);
			holder.tv_add_time = (TextView) convertView
					.findViewById(R.id.tv_add_time);
			// The holder is stored on the view, so recycled rows skip the three findViewById
			// calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_user_code.setText(mList.get(position).getUser_code());
		// tv_code shows getUser, not a separate code field.
		holder.tv_code.setText(mList.get(position).getUser());
		// 只显示add_time的前10位(yyyy-MM-dd)
		holder.tv_add_time.setText(mList.get(position).getAdd_time().substring(0, 10));
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_user_code;
		public TextView tv_code;
		public TextView tv_add_time;
	}
}
