/*
 * Shows a bitmap in a full-screen, translucent, title-less dialog over the given activity, and a
 * tap on the ll_parent view closes it.
 */
package com.zenmelia.lonsdle.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.zenmelia.lonsdle.R;

/**
 * 第一次使用时的提示图
 */
public class HandActivity extends Activity {

	/**
	 * 提示图盖满整个界面，点一下关闭
	 */
	public static void showDialog(Activity context, Bitmap bitmap) {
		// The translucent no-title theme lets the screen underneath show through wherever the
		// pop_hand layout leaves it uncovered.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.pop_hand);
		ImageView iv_image = (ImageView) dialog.findViewById(R.id.iv_image);
		iv_image.setImageBitmap(bitmap);
		// The listener sits on ll_parent rather than on the image, so the dismiss tap is not
		// limited to the picture.
		dialog.findViewById(R.id.ll_parent).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
