/*
 * Adapter that shows each StoreClassifyObj's getCat text as one row of a popup list, reusing rows
 * through a ViewHolder kept in the view's tag.
 */
package com.zenmelia.lanyangdianzi.showpopwindow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.adapter.BaseListAdapter;
import com.zenmelia.lanyangdianzi.obj.StoreClassifyObj;

import java.util.ArrayList;

/** 发布商家——所属行业(一级分类)列表适配器 */
@SuppressLint("InflateParams")
public class PublishShopAdapter extends BaseListAdapter<StoreClassifyObj> {

	public PublishShopAdapter(Context context, ArrayList<StoreClassifyObj> item) {
		super(context, item, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only without a recycled view; otherwise the holder saved by setTag is
		// reused, so findViewById runs once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.publish_shop_popwindow_item, null);
			holder.tv_orderby_item = (TextView) convertView
					.findViewById(R.id.tv_orderby_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the cat text is shown; the item's other fields stay unused here.
		holder.tv_orderby_item.setText(mList.get(position).getCat());
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_orderby_item;
	}
}
