/*
 * Builds a two-level category list: each StoreClassifyObj row shows its category name above a
 * GridView of its Scat sub-categories. On every bind getView creates a new MoreGridViewAdapter for
 * that row's sub-categories, attaches it, and then sizes the grid with
 * setListViewHeightBasedOnChildren. That method reads the gridViewAdapter field rather than the
 * grid's own adapter, so it has to be called right after the field is set for the same row.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.Scat;
import com.zenmelia.lanyangdianzi.obj.StoreClassifyObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MoreAdapter extends BaseListAdapter<StoreClassifyObj> {

	public Context context;
	public MoreAdapter(Context context, ArrayList<StoreClassifyObj> data) {
		super(context, data, -1);
		this.context=context;
	}
	ArrayList<Scat> childitemList = new ArrayList<Scat>();
	MoreGridViewAdapter gridViewAdapter;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.more_list_item, null);
			holder.tv_classify_name = (TextView) convertView
					.findViewById(R.id.tv_classify_name);
			holder.grideview=(GridView) convertView
					.findViewById(R.id.grideview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 holder.tv_classify_name.setText(mList.get(position).getCat());
		 // childitemList and gridViewAdapter are shared fields that are overwritten on each call,
		 // so they only describe the row currently being bound.
		 childitemList=mList.get(position).getScat();
		 gridViewAdapter=new MoreGridViewAdapter(context,childitemList);
		 holder.grideview.setAdapter(gridViewAdapter);
		 setListViewHeightBasedOnChildren(holder.grideview);
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_classify_name;
		public GridView grideview;
	}
	/**
	 * Measures the first item of each 4-column row at unspecified size (measure(0, 0)) and adds
	 * those heights. For example, 9 items measure positions 0, 4 and 8, which gives three rows.
	 * When the adapter is null or empty, the method returns and the grid's height is left
	 * unchanged.
	 */
	public void setListViewHeightBasedOnChildren(GridView grifview) {

        if (gridViewAdapter == null||gridViewAdapter.getCount()==0) {

            return;

        }

        // 每行4列，每行只测量第一个子项

        int col=4;

        

        int totalHeight = 0;

        for (int i = 0; i < gridViewAdapter.getCount(); i+=col) {

            View listItem = gridViewAdapter.getView(i, null, grifview);

            listItem.measure(0, 0); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有行的总高度

        }

        ViewGroup.LayoutParams params = grifview.getLayoutParams();

        params.height = totalHeight ;

         // params.height最后得到整个GridView完整显示需要的高度

        grifview.setLayoutParams(params);

 }
}
