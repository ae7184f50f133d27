/*
 * Binds ranking rows to member_order_item, showing a rank taken from the row position, the member
 * code, and the member's count. The three TextViews are kept in a holder on each row view.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.MemberOrderObj;

import java.util.ArrayList;

/**
 * 会员排行行：名次、会员编号和人数；名次按服务器给出的顺序从1数起
 */
@SuppressLint("InflateParams")
public class MemberOrderAdapter extends BaseListAdapter<MemberOrderObj> {

	public MemberOrderAdapter(Context context, ArrayList<MemberOrderObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.member_order_item, null);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			holder.tv_user_code = (TextView) convertView
					.findViewById(R.id.tv_user_code);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			// The holder is stored on the view, so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The rank is the position plus one, so the third row shows 3; reordering the list changes
		// every rank after the move.
		holder.tv_num.setText(String.valueOf(position + 1));
		holder.tv_user_code.setText(mList.get(position).getUser_code());
		// This getCount belongs to the row object and is not the adapter's own getCount.
		holder.tv_count.setText(mList.get(position).getCount());
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_num;
		public TextView tv_user_code;
		public TextView tv_count;
	}
}
