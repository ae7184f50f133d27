/*
 * Draws # and A to Z in equal-height rows and maps a touch's vertical position to a row. On press
 * or drag it highlights that letter and calls the listener once per change of letter; on release
 * or cancel it clears the highlight. choose and showBkg are the state shared between
 * dispatchTouchEvent and onDraw, and invalidate makes onDraw pick up each change.
 */
package com.zenmelia.choicecity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母条：# 与 A-Z 竖排，手指按住或滑过某个字母时回调该字母，按住期间显示半透明底色
 */
public class MyLetterListView extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前按住的字母下标，-1 表示没有 */
	private int choose = -1;
	private boolean showBkg = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(0x40000000);
		}
		int width = getWidth();
		// Each letter gets an equal slice of the height; for example, 540 px over 27 letters gives
		// 20 px rows.
		float singleHeight = getHeight() / (float) LETTERS.length;
		// Text size is 80% of the smaller of row height and view width, so letters fit in narrow
		// or short bars alike.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xFF3399FF : 0xFF666666);
			paint.setFakeBoldText(i == choose);
			// The baseline sits 80% of the way down each row; with 20 px rows, B (index 2) is
			// drawn at y = 40 + 16 = 56.
			canvas.drawText(LETTERS[i], width / 2f, singleHeight * i + singleHeight * 0.8f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// The row index comes from the touch's share of the height: y = 100 in a 540 px view gives
		// (int)(100 / 540 * 27) = 5, which is E. A zero height gives -1, and out-of-range values
		// are filtered below.
		int c = getHeight() > 0 ? (int) (event.getY() / getHeight() * LETTERS.length) : -1;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showBkg = true;
			// Only a change of letter triggers the callback, so dragging within one row does not
			// repeat it.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		default:
			break;
		}
		// Always consuming the event keeps the following MOVE and UP events coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
