/*
 * Builds and at once shows a focusable PopupWindow. Its content sits in a full-size FrameLayout
 * that acts as a dimmed backdrop. Tapping the backdrop calls popupWindowDismiss, and getwindow
 * exposes the window for listeners such as a dismiss callback.
 */
package com.zenmelia.lanyangdianzi.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.zenmelia.lanyangdianzi.R;

/**
 * 弹窗：构造后立刻显示。type 1 为居中的提示框，type 2 为从底部弹出的面板(分享等)。
 * 内容外的半透明区域点一下即关闭。
 */
public class PopupWindowView {
	private PopupWindow popupWindow;

	/**
	 * @param w       弹窗宽(一般为屏幕宽)
	 * @param h       弹窗高(一般为屏幕高)
	 * @param view    弹窗内容
	 * @param parent  用来取窗口的任一视图
	 * @param type    1 居中, 2 底部
	 */
	public PopupWindowView(Context context, int w, int h, View view, View parent, int type) {
		// 同一内容视图可能被多次弹出，先从上一次的容器里取下
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		FrameLayout frame = new FrameLayout(context);
		// The content spans the full width and wraps its height. Any type other than 2 is centred,
		// the same as type 1.
		frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, type == 2 ? Gravity.BOTTOM : Gravity.CENTER));
		// 内容自己不处理的点击不应穿到遮罩上把弹窗关掉
		view.setClickable(true);
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowDismiss();
			}
		});

		popupWindow = new PopupWindow(frame, w, h, true);
		// The translucent black background fills the area around the content, and having a
		// background set lets outside touches close the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popupWindow.setOutsideTouchable(true);
		if (type == 2) {
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	/** 弹窗本身，可用来设置关闭监听 */
	public PopupWindow getwindow() {
		return popupWindow;
	}

	/** 关闭弹窗 */
	public void popupWindowDismiss() {
		// The checks make repeated dismiss calls do nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
