/*
 * A ViewPager with a text page indicator: setOvalLayout writes the current page as "n/count" into
 * a TextView and keeps it in step through a page-change listener.
 */
package com.zenmelia.lanyangdianzi.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图片轮播页：不自动翻页（setCanScroll、stopScroll 留给调用方）；
 * setOvalLayout 把"当前页/总页数"写到给定的 TextView 上并随翻页更新。
 */
public class BannerPager extends ViewPager {

	public BannerPager(Context context) {
		super(context);
	}

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否自动轮播 */
	public void setCanScroll(boolean canScroll) {
	}

	/** 停止自动轮播 */
	public void stopScroll() {
	}

	/**
	 * 页码指示：tv 显示"当前页/总页数"，如 1/5
	 *
	 * @param count 页数，0 时不显示
	 */
	public void setOvalLayout(Context context, final int count, final TextView tv) {
		if (count <= 0) {
			tv.setText("");
			return;
		}
		// The modulo lets the adapter expose more positions than there are real pages. Example:
		// position 7 with count 5 shows 3/5.
		tv.setText((getCurrentItem() % count + 1) + "/" + count);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv.setText((position % count + 1) + "/" + count);
			}
		});
	}
}
