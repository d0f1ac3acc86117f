/*
 * Keeps a button disabled while a CountDownTimer runs, showing whole seconds left, and restores
 * the button's saved text and enabled state when the timer finishes.
 */
package com.zenmelia.lonsdle.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点，显示剩余秒数，结束后恢复原文字
 */
public class MyCount extends CountDownTimer {

	private TextView tv;
	private CharSequence text;

	/**
	 * @param millisInFuture    总时长（毫秒）
	 * @param countDownInterval 间隔（毫秒）
	 */
	public MyCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * @param tv   获取验证码的按钮
	 * @param type 1 注册，2 找回密码（两处显示相同）
	 */
	public void setTextView(TextView tv, Context context, int type) {
		this.tv = tv;
		// setTextView must run before the first tick, since both callbacks use tv and text.
		this.text = tv.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		tv.setEnabled(false);
		// Integer division drops the remainder, so 59500 ms shows 59.
		tv.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		tv.setEnabled(true);
		tv.setText(text);
	}
}
