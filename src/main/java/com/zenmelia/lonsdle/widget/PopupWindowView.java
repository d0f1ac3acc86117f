/*
 * Wraps a PopupWindow that shows itself centered as soon as it is built. A transparent background,
 * together with the focusable and outside-touchable settings, lets a tap outside or the back key
 * close it.
 */
package com.zenmelia.lonsdle.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗：创建即显示在界面中间，点弹窗外或按返回键关闭
 */
public class PopupWindowView {

	private PopupWindow popupWindow;

	/**
	 * @param w      弹窗宽（调用处传屏幕宽）
	 * @param h      弹窗高（调用处传屏幕高）
	 * @param view   弹窗内容
	 * @param parent 弹窗所在界面的布局
	 * @param type   弹出方式，调用处都传 1：居中显示
	 */
	public PopupWindowView(Context context, int w, int h, View view, View parent, int type) {
		// The last argument makes the window focusable, which it needs in order to receive the
		// back key.
		popupWindow = new PopupWindow(view, w, h, true);
		// 有背景才能响应点外部和返回键
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		// parent 还没显示时（如弹窗自己布局里的控件）用界面的根布局
		if (parent.getWindowToken() == null) {
			parent = ((Activity) context).getWindow().getDecorView();
		}
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public PopupWindow getwindow() {
		return popupWindow;
	}

	public void popupWindowDismiss() {
		// The check makes a second call do nothing.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
