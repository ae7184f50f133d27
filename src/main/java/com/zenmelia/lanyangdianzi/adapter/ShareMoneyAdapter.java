/*
 * Binds ShareMoneyObj campaigns to share_money_items rows, showing a picture, the title, the
 * amount per share, a brief, and a share label that depends on whether the campaign is still open.
 * Each row's views are cached in a ViewHolder kept in the view's tag, so they are looked up only
 * when the row is first inflated. Pictures load through the inherited displayImage.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.ShareMoneyObj;
import com.zenmelia.util.MyTextView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ShareMoneyAdapter extends BaseListAdapter<ShareMoneyObj> {

	public ShareMoneyAdapter(Context context, ArrayList<ShareMoneyObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.share_money_items, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// This view is cast to MyTextView, so the layout must declare that type at this id, or
			// the cast throws.
			holder.tv_share_money = (MyTextView) convertView.findViewById(R.id.tv_share_money);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Loads the picture when pic is non-null and non-empty. Otherwise the image view is
		// cleared (and a load still running for a reused row is dropped).
		if (mList.get(position).getPic()!=null&&!mList.get(position).getPic().equals("")) {
			displayImage(holder.iv_image,mList.get(position).getPic());
		} else {
			displayImage(holder.iv_image, null);
		}
		holder.tv_name.setText(mList.get(position).getTitle());
		// The amount gets a "元" suffix, so a single_amount of 5 is shown as "5元".
		holder.tv_share_money.setText(mList.get(position).getSingle_amount()+"元");
		holder.tv_content.setText(mList.get(position).getBrief());
		// The label is set in both branches, so a recycled row never keeps the other campaign's
		// state.
		if (mList.get(position).getIsshare()) {
			holder.tv_share.setText("我要分享");
		}else {
			holder.tv_share.setText("招募已满");
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_image;
		public TextView tv_name;
		public MyTextView tv_share_money;
		public TextView tv_content;
		public TextView tv_share;
		
	}
}
