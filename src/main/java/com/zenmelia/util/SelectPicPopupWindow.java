/*
 * Builds a full-width bottom menu from alert_dialog. The take-photo and pick-photo buttons go to
 * the caller's listener, and cancel closes the window without calling it. The caller shows the
 * menu with showAtLocation and can close it with dismiss.
 */
package com.zenmelia.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenmelia.lanyangdianzi.R;

/**
 * 上传头像的底部菜单：拍照、从相册选择交给调用方的监听，取消只关闭菜单。
 * 包一个 PopupWindow 而不继承它：调用方把泛型的 findViewById 结果直接传给 showAtLocation，
 * 继承时会和 PopupWindow 的 showAtLocation(IBinder, ...) 产生歧义。
 */
public class SelectPicPopupWindow {
	private PopupWindow popupWindow;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// Inflated with a null root, so the layout's own root size is ignored and the PopupWindow
		// size below decides it.
		View menuView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the window; the caller's listener never sees this button.
				dismiss();
			}
		});
		// Fills the width and wraps the menu's height; the last argument makes the window
		// focusable, so it receives key events such as back.
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Touches outside the menu reach the window, which with the background below closes it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// 有背景时点菜单外或按返回键会关闭菜单
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
