/*
 * Binds BackMoneyObj items into backmmoney_list_item rows, reusing recycled rows through a tagged
 * ViewHolder. Each bind sets the image or a placeholder, then the title with an optional meal-type
 * suffix. It also sets the extra rebate percentage, the description, the price and the
 * struck-through market price.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.BackMoneyObj;

import java.util.ArrayList;

public class BackMoneyListAdapter extends BaseListAdapter<BackMoneyObj> {

	public BackMoneyListAdapter(Context context, ArrayList<BackMoneyObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();

			view = mInflater.inflate(R.layout.backmmoney_list_item, null);
			holder.iv_shop = (ImageView) view.findViewById(R.id.iv_shop);
			holder.tv_shop_title = (TextView) view
					.findViewById(R.id.tv_shop_title);
			holder.tv_rebate = (TextView) view.findViewById(R.id.tv_rebate);
			holder.tv_describe = (TextView) view.findViewById(R.id.tv_describe);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_older_price = (TextView) view
					.findViewById(R.id.tv_older_price);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// getPic must not be null; an empty string clears the row's image and shows the placeholder
		// background instead of loading an image.
		if (!mList.get(position).getPic().isEmpty()) {
			displayImage(holder.iv_shop,
					mList.get(position).getPic());
		} else {
			// Clearing the drawable keeps a recycled row from showing the previous item's image
			// over the placeholder background.
			holder.iv_shop.setImageDrawable(null);
			holder.iv_shop.setBackgroundResource(R.drawable.emptyuri);
		}
		// The plain name is set first; the meal-type block below may overwrite it with a suffix.
		holder.tv_shop_title.setText(mList.get(position).getName());
		// Example: a rebate rate of 5 shows as 再返利5%.
		holder.tv_rebate.setText("再返利"
				+ mList.get(position).getRebate_rate() + "%");
		holder.tv_describe.setText(mList.get(position)
				.getGoods_des());
		holder.tv_price.setText("￥" + mList.get(position).getPrice());
		// setFlags replaces the paint's whole flag set, so only strike-through and anti-aliasing
		// stay on; it is applied on every bind, reused rows included.
		holder.tv_older_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG 
						| Paint.ANTI_ALIAS_FLAG);
		holder.tv_older_price.setText("￥"
				+ mList.get(position).getMarket_price());

		// Maps meal_type to a title suffix: "0" or "1" add (不限), and "2" to "7" add the matching
		// label, so name X with "3" shows X(双人餐). Any other non-null value leaves the plain name
		// set above.
		if (mList.get(position).getMeal_type() != null) {
			if (mList.get(position).getMeal_type().equals("1") || mList.get(position).getMeal_type().equals("0")) {
				holder.tv_shop_title.setText(mList.get(position).getName()
						+ "(不限)");
			} else if (mList.get(position).getMeal_type().equals("2")) {
				holder.tv_shop_title.setText(mList.get(position).getName()
						+ "(单人餐)");
			} else if (mList.get(position).getMeal_type().equals("3")) {
				holder.tv_shop_title.setText(mList.get(position).getName()
						+ "(双人餐)");
			} else if (mList.get(position).getMeal_type().equals("4")) {
				holder.tv_shop_title.setText(mList.get(position).getName()
						+ "(3~5人餐)");
			} else if (mList.get(position).getMeal_type().equals("5")) {
				holder.tv_shop_title.setText(mList.get(position).getName()
						+ "(5~10人餐)");
			} else if (mList.get(position).getMeal_type().equals("6")) {
				holder.tv_shop_title.setText(mList.get(position).getName()
						+ "(10人以上)");
			} else if (mList.get(position).getMeal_type().equals("7")) {
				holder.tv_shop_title.setText(mList.get(position).getName()
						+ "(其他)");
			}
		} 
		else{
			holder.tv_shop_title.setText(mList.get(position).getName());
		}

		return view;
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
