/*
 * Feeds a grid of city names from a list of CityList items, keeping each cell's TextView in the
 * view tag so recycled cells are rebound without a fresh lookup.
 */
package com.zenmelia.choicecity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.CityList;

import java.util.ArrayList;

/**
 * 热门城市格子：每格显示城市名
 */
public class GridViewAdapter extends BaseAdapter {
	private ArrayList<CityList> list;
	private LayoutInflater inflater;

	public GridViewAdapter(ArrayList<CityList> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid rather than throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gridview_item, parent, false);
			name = (TextView) convertView.findViewById(R.id.city_name);
			// The else branch below relies on every recycled view having been built here with its
			// TextView as the tag.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		// Text is set on every bind, so a recycled cell never keeps the previous city's name.
		name.setText(list.get(position).getCity_name());
		return convertView;
	}
}
