/*
 * Base for list adapters over a List<T>. Count, item and id come from the list, and subclasses
 * supply getView using mInflater. displayImage loads URLs with options built once in the
 * constructor.
 */
package com.zenmelia.lanyangdianzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mList;
	protected LayoutInflater mInflater;
	/** 图片显示设置，-1表示没有默认图片 */
	protected DisplayImageOptions options;
	protected OnItemListener itemListener;

	public BaseListAdapter(Context context, List<T> list, int defaultImage) {
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		// Images are cached both in memory and on disk.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		// With -1 no placeholder is set; any other value is a drawable shown while loading, for an
		// empty URI and on failure.
		if (defaultImage != -1) {
			builder.showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
					.showImageOnFail(defaultImage);
		}
		options = builder.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list changes.
		return position;
	}

	public void displayImage(ImageView iv, String url) {
		ImageLoader.getInstance().displayImage(url, iv, options);
	}
}
