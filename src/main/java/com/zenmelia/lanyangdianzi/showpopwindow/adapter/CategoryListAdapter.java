/*
 * Turns a list of StoreClassifyObj into category rows that show each object's cat text and shade
 * one selected row. setSelectItem only stores the position and does not notify the list, so
 * backgrounds change only when getView runs again for each row.
 */
package com.zenmelia.lanyangdianzi.showpopwindow.adapter;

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
import com.zenmelia.lanyangdianzi.obj.StoreClassifyObj;

import java.util.ArrayList;

/** 商户分类列表适配器 */
@SuppressLint("ViewHolder")
public class CategoryListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StoreClassifyObj> item;
	/**
	 * -1 matches no position, so no row is shaded until setSelectItem is given a valid index.
	 */
	private int selectItem = -1;

	public CategoryListAdapter(Context context, ArrayList<StoreClassifyObj> item) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Datalist data = new Datalist();
		View v = LayoutInflater.from(context).inflate(R.layout.category_item,null);
		data.mNameTextView = (TextView) v.findViewById(R.id.name);
		data.mImage = (ImageView) v.findViewById(R.id.haschild);
		data.iv_my = (ImageView) v.findViewById(R.id.iv_my);
		// getCat must return a non-null value, or toString throws here.
		String name = item.get(position).getCat().toString();
		data.mNameTextView.setText(name);
	    // The selected row gets te3e3e3 and every other row is painted white, so only one row is
	    // shaded at a time.
	    if (position == selectItem) {
			v.setBackgroundColor(context.getResources().getColor(R.color.te3e3e3));
		}else{
			v.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return v;
	}
	public void setSelectItem(int selectItem) {
	    this.selectItem = selectItem;
	}
	private class Datalist {
		public TextView mNameTextView;
		public ImageView mImage;
		public ImageView iv_my;
		public LinearLayout ll_classify_bg;
	}
}
