/*
 * Adapter for a list of Scat that shows each item's cat text in a child_item row. It relies on
 * BaseListAdapter for mList and mInflater and passes -1 as the third constructor argument.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.Scat;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class ClassifySecondAdapter extends BaseListAdapter<Scat> {

	public ClassifySecondAdapter(Context context, ArrayList<Scat> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view = convertView;

		// A row is inflated only when no recycled one is offered; the ViewHolder kept in the tag
		// lets a reused row skip findViewById, and only the text is rebound.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.child_item, null);
			holder.mNameTextView = (TextView) view.findViewById(R.id.city_name);
			holder.mImage = (ImageView) view.findViewById(R.id.haschild);
			holder.iv_my = (ImageView) view.findViewById(R.id.iv_my);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.mNameTextView.setText(mList.get(position).getCat().toString());
		return view;
	}

	private class ViewHolder {
		public TextView mNameTextView;
		public LinearLayout ll_classify_bg;
		public ImageView mImage;
		public ImageView iv_my;
	}
}
