/*
 * Binds BackMoneyImageObj entries to package_details_item rows, and each row shows one image
 * loaded from the entry's URL through the inherited displayImage. Views are cached in a ViewHolder
 * kept in the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.BackMoneyImageObj;

import java.util.ArrayList;

public class PackageDetailsListAdapter extends BaseListAdapter<BackMoneyImageObj> {

	public PackageDetailsListAdapter(Context context, ArrayList<BackMoneyImageObj> data) {
		super(context, data, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only for a row the list has not recycled yet. Such a row is inflated
		// and its holder is attached, while a recycled row reuses the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.package_details_item, null);
			holder.iv_greens = (ImageView) convertView.findViewById(R.id.iv_greens);
			holder.tv_greens = (TextView) convertView.findViewById(R.id.tv_greens);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		// getUrl() must be non-null, or isEmpty() throws. An empty URL clears the row's image and
		// sets the placeholder as the background instead of loading an image.
		if (!mList.get(position).getUrl().isEmpty()) {
			displayImage(holder.iv_greens, mList.get(position).getUrl());
		}else {
			holder.iv_greens.setImageDrawable(null);
			holder.iv_greens.setBackgroundResource(R.drawable.emptyuri);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_greens;
		private TextView tv_greens;
	}
}
