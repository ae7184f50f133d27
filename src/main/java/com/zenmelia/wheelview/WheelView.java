/*
 * A custom view that draws five rows of a NumericWheelAdapter around currentItem and moves
 * currentItem as the finger drags. Touch moves add up in dragOffset; each full row height steps
 * setCurrentItem by one, which wraps in cyclic mode and notifies listeners. The leftover offset
 * shifts the drawn rows. setCurrentItem before setAdapter stores the position unchecked and
 * without notice; setAdapter then pulls it back to the last item if it is past the end.
 */
package com.zenmelia.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直显示当前项及上下各两项，当前项加粗并带标签(如"年")。
 * 上下拖动每移过一行换一项；循环模式下首尾相接。
 */
public class WheelView extends View {
	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小(像素)，由调用方按需要设置 */
	public int TEXT_SIZE;

	private NumericWheelAdapter adapter;
	/**
	 * A position in the adapter, not the value shown; with no adapter it can hold any non-negative
	 * number.
	 */
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * lastTouchY is the previous event's y; dragOffset is the drag not yet turned into item steps,
	 * kept under one row height during a move and reset on down and up.
	 */
	private float lastTouchY;
	private float dragOffset;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The default is 20sp in pixels; e.g. scaledDensity 2.0 gives 40 px text and 80 px rows. A
		// later change to TEXT_SIZE applies at the next measure and draw.
		TEXT_SIZE = (int) (20 * getResources().getDisplayMetrics().scaledDensity);
		itemPaint.setColor(0xFF888888);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(0xFF000000);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 换数据；当前位置超出新数据时移到最后一项 */
	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Only pulls down past-the-end positions: at 30 with a new 28-item adapter it moves to 27
		// and listeners get (30, 27). A null or empty adapter leaves currentItem alone.
		if (count > 0 && currentItem >= count) {
			int old = currentItem;
			currentItem = count - 1;
			notifyChangingListeners(old, currentItem);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** 当前项后面的文字 */
	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设当前位置；循环模式下越界的位置按项数取余，否则越界不处理。位置变了会通知监听
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With no data the index is kept as is (negatives become 0) and no listener is told.
		if (count == 0) {
			currentItem = Math.max(index, 0);
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// A modulo that stays non-negative: with 12 items, -1 gives 11 and 13 gives 1.
			index = ((index % count) + count) % count;
		}
		// Setting the same position neither notifies nor redraws.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates a copy, so a listener can add listeners during the callback without breaking
		// the loop.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemHeight() {
		// Rows are twice the text size, so at TEXT_SIZE 40 the five rows need 400 px plus padding.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		valuePaint.setTextSize(TEXT_SIZE);
		// The width fits four zero digits plus the label, at the current-item size.
		String widest = "0000" + (label == null ? "" : label);
		int width = (int) valuePaint.measureText(widest) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps these sizes unless the parent gives an exact size or a smaller limit.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/** 相对当前项偏移 offset 行的文字，没有时返回 null */
	private String getTextAt(int offset) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		int index = currentItem + offset;
		// Outside cyclic mode, an index past either end makes getItem return null, so rows near
		// the ends are left blank.
		if (isCyclic) {
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		itemPaint.setTextSize(TEXT_SIZE * 0.8f);
		valuePaint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		// dragOffset moves every row with the finger between item steps.
		float centerY = getHeight() / 2f + dragOffset;
		// VISIBLE_ITEMS / 2 is 2 by integer division, so offsets run from -2 to 2.
		for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
			String text = getTextAt(offset);
			if (text == null) {
				continue;
			}
			// Adding TEXT_SIZE / 3 lowers the baseline so the text sits about centred on its row;
			// e.g. at TEXT_SIZE 40 the row below centre is drawn at centerY + 80 + 13.3.
			float y = centerY + offset * itemHeight + TEXT_SIZE / 3f;
			if (offset == 0) {
				canvas.drawText(label == null ? text : text + label, centerX, y, valuePaint);
			} else {
				canvas.drawText(text, centerX, y, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no adapter or when disabled, the gesture is not consumed and goes back to the
		// parent.
		if (adapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			dragOffset = 0;
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			int itemHeight = getItemHeight();
			// 向下拖过一行显示上一项，向上拖过一行显示下一项
			while (dragOffset >= itemHeight) {
				dragOffset -= itemHeight;
				// At the first item in non-cyclic mode the step is ignored, but the offset is
				// still used up, so the rows snap back.
				setCurrentItem(currentItem - 1);
			}
			while (dragOffset <= -itemHeight) {
				dragOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release drops any partial row; the position was already changed one step at a time.
			dragOffset = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
