/*
 * Renders each ListStoreObj as a row of the store_list_item layout, reusing recycled row views
 * through a ViewHolder kept in each view's tag. For every position it fills the category, logo,
 * company name, rebate text, view count, distance, and a corner badge chosen from shop_type. A
 * recycled view keeps whatever the previous row set, so every field is written on each call, with
 * an explicit empty or hidden state where data is missing.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.ListStoreObj;

import java.util.ArrayList;

public class StoreListAdapter extends BaseListAdapter<ListStoreObj> {

    public StoreListAdapter(Context context, ArrayList<ListStoreObj> list) {
        super(context, list, -1);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no view to recycle, the layout is inflated and its child lookups are cached once in
        // a new holder. A reused view takes its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.store_list_item, null);
            holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.iv_left_top = (ImageView) convertView.findViewById(R.id.iv_left_top);
            holder.tv_shop_title = (TextView) convertView.findViewById(R.id.tv_shop_title);
            holder.tv_rebate = (TextView) convertView.findViewById(R.id.tv_rebate);
            holder.tv_page_view = (TextView) convertView.findViewById(R.id.tv_page_view);
            holder.tv_distence = (TextView) convertView.findViewById(R.id.tv_distence);
            holder.tv_classify = (TextView) convertView.findViewById(R.id.tv_classify);
            holder.tv_no_distence = (TextView) convertView.findViewById(R.id.tv_no_distence);
            holder.ll_distence = (LinearLayout) convertView.findViewById(R.id.ll_distence);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_classify.setText(mList.get(position).getCatname());
        if (mList.get(position).getLogo() != null) {
            displayImage(holder.iv_shop, mList.get(position).getLogo());
        } else {
            // A null url cancels a recycled row's pending load and clears its image, so the
            // placeholder background shows instead of the previous shop's logo.
            displayImage(holder.iv_shop, null);
            holder.iv_shop.setBackgroundResource(R.drawable.emptyuri);//这里要注意Logo为空的处理
        }
        if (mList.get(position).getCompany() != null) {//店铺名字
            holder.tv_shop_title.setText(mList.get(position).getCompany());
        } else {
            holder.tv_shop_title.setText("");
        }
        // Shop types "4" and "5" get a fixed no-lading notice. Any other type shows the rebate
        // rate followed by a percent sign, so a rate of "5" reads "返成交额的5%".
        if (mList.get(position).getShop_type().equals("4") || mList.get(position).getShop_type().equals("5")) {
            holder.tv_rebate.setText("暂不支持提单");
        } else {
            holder.tv_rebate.setText("返成交额的" + mList.get(position).getRebate_rate() + "%");
        }
        if (mList.get(position).getView_times() != null) {
            holder.tv_page_view.setText("浏览 :" + mList.get(position).getView_times());
        } else {
            holder.tv_page_view.setText("");
        }
        // The "location off" label appears only when the shop latitude is null or empty and the
        // distance string is also empty. Otherwise the distance row is shown.
        if ((mList.get(position).getShop_latitude() == null || mList.get(position).getShop_latitude().equals("")) && mList.get(position).getDistance().equals("")) {
            holder.tv_no_distence.setText("未开启定位");
            holder.tv_no_distence.setVisibility(View.VISIBLE);
            holder.ll_distence.setVisibility(View.GONE);
        } else {
            holder.tv_no_distence.setVisibility(View.GONE);
            holder.ll_distence.setVisibility(View.VISIBLE);
            // A distance string shorter than two characters is shown as metres, so "8" gives "8m".
            // Anything longer is parsed and divided by 1000, so "2500" gives 2.5 and then "2.5km".
            if (mList.get(position).getDistance().length() < 2) {
                holder.tv_distence.setText(mList.get(position).getDistance() + "m");
            } else {
                double Distence = Double.parseDouble(mList.get(position).getDistance()) / 1000;
                holder.tv_distence.setText(String.valueOf(Distence) + "km");
            }

        }
        // The badge is made visible first because a recycled row may still be hidden from an
        // earlier type "1" shop. Types 2 to 5 then only swap its background.
        holder.iv_left_top.setVisibility(View.VISIBLE);
        if (mList.get(position).getShop_type().equals("1")) {
            holder.iv_left_top.setVisibility(View.GONE);
        } else if (mList.get(position).getShop_type().equals("2") || mList.get(position).getShop_type().equals("3")) {
            holder.iv_left_top.setBackgroundResource(R.drawable.sign);
        } else if (mList.get(position).getShop_type().equals("4")) {
            holder.iv_left_top.setBackgroundResource(R.drawable.ic_generalize);
        } else if (mList.get(position).getShop_type().equals("5")) {
            holder.iv_left_top.setBackgroundResource(R.drawable.show);
        }
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding skips findViewById.
     */
    private class ViewHolder {
        private ImageView iv_shop;
        private ImageView iv_left_top;
        private LinearLayout ll_distence;
        private TextView tv_shop_title;
        private TextView tv_rebate;
        private TextView tv_page_view;
        private TextView tv_distence;
        private TextView tv_classify;
        private TextView tv_no_distence;
    }
}
