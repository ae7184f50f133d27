/*
 * Binds MySignObj entries to my_sign_item rows, and each row shows only the store's company name.
 * The TextView is cached in a ViewHolder kept in the view's tag, so a recycled row skips
 * findViewById.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.MySignObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MySignAdapter extends BaseListAdapter<MySignObj> {

	public MySignAdapter(Context context, ArrayList<MySignObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.my_sign_item, null);
			holder.tv_storename = (TextView) convertView
					.findViewById(R.id.tv_storename);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The company name is set on every bind, so a recycled row always shows the entry at its
		// current position.
		holder.tv_storename.setText(mList.get(position).getCompany());
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_storename;
		
	}
}
