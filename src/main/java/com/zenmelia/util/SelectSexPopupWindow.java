/*
 * Builds a full-width bottom menu from sex_dialog whose man and woman rows go to the caller's
 * listener. There is no cancel row, so only an outside touch, back or the caller's dismiss closes
 * it.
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
 * 选择性别的底部菜单：男、女交给调用方的监听。
 * 和 SelectPicPopupWindow 一样包一个 PopupWindow 而不继承它。
 */
public class SelectSexPopupWindow {
	private PopupWindow popupWindow;

	public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		View menuView = LayoutInflater.from(context).inflate(R.layout.sex_dialog, null);
		// Both rows share one listener, which tells them apart by the clicked view.
		menuView.findViewById(R.id.tv_man).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.tv_woman).setOnClickListener(itemsOnClick);
		// Same sizing and focus as the picture menu: full width, wrapped height, focusable for
		// back.
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
