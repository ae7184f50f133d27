/*
 * Adapter for a list of BackMoneyClassifyObj: each row shows the object's name. The row whose
 * position equals the selected index gets the te3e3e3 background, and every other row is white.
 * The caller sets that index with setSelectItem.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.BackMoneyClassifyObj;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class BackMoneyClassifyListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BackMoneyClassifyObj> item;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public BackMoneyClassifyListAdapter(Context context,
			ArrayList<BackMoneyClassifyObj> item) {
		super();
		this.context = context;
		this.item = item;
	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class Datalist {
		public TextView mNameTextView;
		public LinearLayout ll_classify_bg;
		public ImageView mImage;
		public ImageView iv_my;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Datalist data = new Datalist();
		String name = null;

		// convertView is ignored and a new row is inflated on every call, so each row's text and
		// background are set from scratch below.
		View view = LayoutInflater.from(context).inflate(
				R.layout.category_item, null);

		data.mNameTextView = (TextView) view.findViewById(R.id.name);
		data.mImage = (ImageView) view.findViewById(R.id.haschild);
		data.iv_my = (ImageView) view.findViewById(R.id.iv_my);

		name = item.get(position).getName().toString();
		data.mNameTextView.setText(name);// 显示一级目录下的内容

		// Example: after setSelectItem(2), position 2 gets te3e3e3 and positions 0, 1 and 3 get
		// white.
		if (position == selectItem) {
			view.setBackgroundColor(context.getResources().getColor(
					R.color.te3e3e3));
		} else {
			view.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}

		return view;

	}

	/**
	 * Only stores the index; rows already shown keep their old background until the list rebuilds
	 * them, for example after notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

}
