/*
 * A loading dialog built by createDialog, which sets the layout and the optional message. onStart
 * runs on every show and restarts the spinning animation on the image.
 */
package com.zenmelia.lonsdle.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;

/**
 * 加载中对话框：转圈的图片，下面可带一行提示
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
	}

	/**
	 * @param msg 提示文字，空字符串时只显示转圈
	 */
	public static CustomProgressDialog createDialog(Context context, String msg) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// Only this factory sets the content view, and onStart looks up loading_pb in it, so the
		// dialog has to be built here rather than with the constructor alone.
		dialog.setContentView(R.layout.define_progress_dialog);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
		if (TextUtils.isEmpty(msg)) {
			tv_msg.setVisibility(View.GONE);
		} else {
			tv_msg.setText(msg);
		}
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImageView loading_pb = (ImageView) findViewById(R.id.loading_pb);
		loading_pb.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}
}
