/*
 * Binds MyInformationObj messages to my_news_item rows, showing the title, a 16-character prefix
 * of the creation time, and the intro rendered from HTML. Each row's views are cached in a
 * ViewHolder kept in the view's tag, so they are looked up only when the row is first inflated.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lanyangdianzi.R;
import com.zenmelia.lanyangdianzi.obj.MyInformationObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyInformationAdapter extends BaseListAdapter<MyInformationObj> {

	public int is_show = 0;

	public Context context;
	public MyInformationAdapter(Context context, ArrayList<MyInformationObj> data) {
		super(context, data, -1);
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.my_news_item, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_createtime = (TextView) convertView
					.findViewById(R.id.tv_createtime);
			holder.tv_intro = (TextView) convertView
					.findViewById(R.id.tv_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The intro is parsed with Html.fromHtml, so its markup is shown as styled text instead of
		// raw tags.
		Spanned title = Html.fromHtml(mList.get(position).getIntro());
		holder.tv_title.setText(mList.get(position).getTitle());
		// Shows only the first 16 characters of createtime, and a value shorter than 16 characters
		// makes substring throw.
		holder.tv_createtime.setText(mList.get(position).getCreatetime().substring(0,16));
		holder.tv_intro.setText(title);
		return convertView;
	}

	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	private class ViewHolder {
		public TextView tv_receiving_mem;
		public TextView tv_title;
		public TextView tv_createtime;
		public TextView tv_intro;
	}
}
