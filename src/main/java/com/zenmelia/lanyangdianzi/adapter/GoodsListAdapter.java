/*
 * Binds StoreGoodsObj items into store_goods_list_item rows, reusing recycled rows through a
 * ViewHolder in the view tag. Each bind sets the image, name, price, struck-through market price
 * and rebate rate.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.StoreGoodsObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class GoodsListAdapter extends BaseListAdapter<StoreGoodsObj> {

	public GoodsListAdapter(Context context, ArrayList<StoreGoodsObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();

			view = mInflater.inflate(R.layout.store_goods_list_item, null);
			holder.iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
			holder.tv_goods_title = (TextView) view
					.findViewById(R.id.tv_goods_title);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_older_price = (TextView) view
					.findViewById(R.id.tv_older_price);
			holder.tv_rebate_rate = (TextView) view
					.findViewById(R.id.tv_rebate_rate);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The picture goes to the base class's displayImage on every bind, with no separate branch
		// for an empty path.
		displayImage(holder.iv_goods,
				mList.get(position).getPic());
		holder.tv_goods_title.setText(mList.get(position)
				.getName());
		// setFlags replaces all paint flags with strike-through plus anti-aliasing, so the market
		// price is always shown struck through.
		holder.tv_older_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG 
						| Paint.ANTI_ALIAS_FLAG);
		// Example: price 12.5 shows as 12.5元, and rebate rate 3 shows as 再返利3%.
		holder.tv_price.setText(mList.get(position)
				.getPrice() + "元");
		holder.tv_older_price.setText(mList.get(position)
				.getMarket_price() + "元");
		holder.tv_rebate_rate.setText("再返利"
				+ mList.get(position).getRebate_rate() + "%");

		return view;
	}

	private class ViewHolder {
		public ImageView iv_goods;
		public TextView tv_goods_title;
		public TextView tv_price;
		public TextView tv_older_price;
		public TextView tv_rebate_rate;
	}
}
