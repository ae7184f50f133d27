/*
 * Shows one Scat sub-category per grid cell using classify_grideview_item. When a cell's text is
 * tapped, the click notifies the inherited itemListener if one is set, broadcasts the chosen Scat,
 * and closes the hosting screen.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.ui.HomeMoreActivity;
import com.zenmelia.lanyangdianzi.ui.homefragment.HomeFragment;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MoreGridViewAdapter extends BaseListAdapter<Scat> {
	private Context context;
	public MoreGridViewAdapter(Context context, ArrayList<Scat> childitemList) {
		super(context, childitemList, -1);
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.classify_grideview_item, null);
			holder.tv_classify_item = (TextView) convertView
					.findViewById(R.id.tv_classify_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		  holder.tv_classify_item.setText(
		  mList.get(position).getCat());
		  
		  // The listener is replaced on every bind, so a recycled cell reports the position it
		  // currently shows.
		  holder.tv_classify_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemListener!= null)
						itemListener.onItemListener(position);
					// The Scat goes into the "name" extra of a "com.more.broadcasttest" broadcast.
					// The context must be a HomeMoreActivity, because it is cast to one and
					// finished right after sending. Any other context throws ClassCastException.
					Intent intent = new Intent("com.more.broadcasttest");

					intent.putExtra("name", mList.get(position));

					context.sendBroadcast(intent);
					// 发送广播
					((HomeMoreActivity)context).finish();
				}
			});
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_classify_item;
	}
	private HomeFragment.OnHeadlineSelectedListener mCallback;
}
