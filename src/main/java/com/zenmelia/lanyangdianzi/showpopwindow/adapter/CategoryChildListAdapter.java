/*
 * Turns a list of string-keyed maps into category rows, each showing the map's "name" value.
 * itemList and cityList hold the same list passed to the constructor, so listMode changes only how
 * a row looks, not which data it reads. Mode 0 shows the haschild image and may set an icon; any
 * other mode hides that image and sets no icon.
 */
package com.zenmelia.lanyangdianzi.showpopwindow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;

import java.util.ArrayList;
import java.util.HashMap;

/**  分类子列表适配器   */
@SuppressLint("ViewHolder")
public class CategoryChildListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> itemList;
	ArrayList<HashMap<String, Object>> cityList;
	int listMode;

	public CategoryChildListAdapter(Context context,ArrayList<HashMap<String, Object>> item, int listMode) {
		this.context = context;
		this.itemList = item;
		// This is the same list object as itemList, not a copy, so changes the caller makes to
		// that list show up through both fields.
		this.cityList = item;
		this.listMode = listMode;
	}

	@Override
	public int getCount() {
		int number;
		// Both branches read the same list, so the count is equal in either mode; an empty list
		// gives zero rows.
		if(listMode == 0)
			number = itemList.size();
		else
			number = cityList.size();
		return number;
	}

	@Override
	public Object getItem(int position) {
		HashMap<String, Object> item;
		if(listMode == 0)
			 item = itemList.get(position);
		else
			 item = cityList.get(position);
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Datalist data = new Datalist();
		// A new row is inflated on every call and convertView is ignored; Datalist only groups the
		// views looked up for this one call.
		View v = LayoutInflater.from(context).inflate(R.layout.category_child_item, null);
		data.mNameTextView = (TextView) v.findViewById(R.id.name);
		data.mImage = (ImageView) v.findViewById(R.id.haschild);
		data.iv_my = (ImageView) v.findViewById(R.id.iv_my);
		if(listMode == 0){
			// Every map must hold a non-null "name" value, or toString throws here.
			String name = itemList.get(position).get("name").toString();
			data.mNameTextView.setText(name);
			data.mImage.setVisibility(View.VISIBLE);
			// The name is compared with fixed strings to choose a category icon; a name that
			// matches none of them leaves iv_my with whatever image the layout gives it.
			if(name.equals("\u022b\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")){
				data.iv_my.setImageResource(R.drawable.ic_category_all);
			}else if(name.equals("\ufffd\ufffd\u04f0")){
				data.iv_my.setImageResource(R.drawable.ic_category_movie);
			}else if(name.equals("\ufffd\ufffd\u02b3")){
				data.iv_my.setImageResource(R.drawable.ic_category_food);
			}else if(name.equals("\ufffd\u01b5\ufffd")){
				data.iv_my.setImageResource(R.drawable.ic_category_hot);
			}else if(name.equals("\ufffd\ufffd\ufffd\ufffd")){
				data.iv_my.setImageResource(R.drawable.ic_category_health);
			}else if(name.equals("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")){
				data.iv_my.setImageResource(R.drawable.ic_category_live);
			}else if(name.equals("\ufffd\ufffd\ufffd\ufffd")){
				data.iv_my.setImageResource(R.drawable.ic_category_shop);
			}else if(name.equals("\ufffd\ufffd\ufffd\ufffd")){
				data.iv_my.setImageResource(R.drawable.ic_category_travel);
			}
		}else{
			String name = cityList.get(position).get("name").toString();
			data.mNameTextView.setText(name);
			// Outside mode 0 the haschild image is hidden and iv_my is left as the layout sets it.
			data.mImage.setVisibility(View.GONE);
		}

		return v;
	}
	private class Datalist {
		public TextView mNameTextView;
		public ImageView mImage;
		public ImageView iv_my;

	}
}
