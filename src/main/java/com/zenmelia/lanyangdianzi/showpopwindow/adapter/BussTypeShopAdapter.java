/*
 * List adapter that shows the cat text of each Scat in a popup list, reusing row views through a
 * ViewHolder stored as the view's tag.
 */
package com.zenmelia.lanyangdianzi.showpopwindow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.BaseListAdapter;
import com.zenmelia.lanyangdianzi.obj.Scat;

import java.util.ArrayList;

/** 发布商家——行业类别(二级分类)列表适配器 */
@SuppressLint("InflateParams")
public class BussTypeShopAdapter extends BaseListAdapter<Scat> {

	public BussTypeShopAdapter(Context context, ArrayList<Scat> item) {
		// The -1 goes to BaseListAdapter's third parameter; getView here never reads it.
		super(context, item, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; recycled rows take their holder
		// from getTag and skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.business_type_popwindow_item, null);
			holder.tv_orderby_item = (TextView) convertView
					.findViewById(R.id.tv_orderby_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_orderby_item.setText(mList.get(position).getCat());
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_orderby_item;
	}
}
