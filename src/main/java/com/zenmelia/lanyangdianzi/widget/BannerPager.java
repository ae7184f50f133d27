package com.zenmelia.lanyangdianzi.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图片轮播页：setCanScroll(true) 时每隔 3 秒自动翻到下一页，stopScroll() 停止；
 * setOvalLayout 把"当前页/总页数"写到给定的 TextView 上并随翻页更新。
 */
public class BannerPager extends ViewPager {
	/** 自动翻页间隔(毫秒) */
	private static final long INTERVAL = 3000;

	private boolean canScroll = false;
	private final Handler handler = new Handler();
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public BannerPager(Context context) {
		super(context);
	}

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否自动轮播 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
		stopScroll();
		if (canScroll) {
			handler.postDelayed(scrollTask, INTERVAL);
		}
	}

	/** 停止自动轮播 */
	public void stopScroll() {
		handler.removeCallbacks(scrollTask);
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
		tv.setText((getCurrentItem() % count + 1) + "/" + count);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv.setText((position % count + 1) + "/" + count);
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		stopScroll();
		super.onDetachedFromWindow();
	}
}
