/*
 * Binds PackageListObj packages to backmmoney_list_item rows, showing the picture, name, extra
 * rebate, current price, a struck-through market price and a description. Each row's six views are
 * cached in a ViewHolder kept in the view's tag, so they are looked up only when the row is first
 * inflated. Pictures load through the inherited displayImage.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.PackageListObj;

import java.util.ArrayList;

public class PackageBackMoneyListAdapter extends BaseListAdapter<PackageListObj> {

	public PackageBackMoneyListAdapter(Context context, ArrayList<PackageListObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.backmmoney_list_item, null);
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.tv_shop_title = (TextView) convertView.findViewById(R.id.tv_shop_title);
			holder.tv_rebate = (TextView) convertView.findViewById(R.id.tv_rebate);
			holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_older_price = (TextView) convertView.findViewById(R.id.tv_older_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		displayImage(holder.iv_shop, mList.get(position).getPic());
		holder.tv_shop_title.setText(mList.get(position).getName());
		// A rebate_rate of 8 is shown as "再返利8%".
		holder.tv_rebate.setText("再返利"+mList.get(position).getRebate_rate()+"%");
		holder.tv_price.setText("￥"+mList.get(position).getPrice());
		// setFlags replaces the paint's flags with strike-through plus anti-aliasing, which
		// crosses out the market price. It runs on every bind, so every row, new or recycled, gets
		// the crossed-out style.
		holder.tv_older_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// The market price and the current price both get a "￥" prefix, so a market_price of 99 is
		// shown as "￥99".
		holder.tv_older_price.setText("￥"+mList.get(position).getMarket_price());
		holder.tv_describe.setText(mList.get(position).getGoods_des());
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_shop;
		private TextView tv_shop_title;
		private TextView tv_rebate;
		private TextView tv_describe;
		private TextView tv_price;
		private TextView tv_older_price;
	}
}
