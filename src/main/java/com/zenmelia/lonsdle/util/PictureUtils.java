/*
 * Shows a bottom dialog of picture sources and starts the matching activity for a result on the
 * given activity, whose own onActivityResult handles the outcome. For the camera, the shared
 * picTime names the output file, so the caller can rebuild the same path when the result arrives.
 * hasSdcard reports whether external storage is mounted.
 */
package com.zenmelia.lonsdle.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.ui.creation.InlayPicActivity;
import com.zenmelia.lonsdle.ui.creation.pic.PhotoActivity;

import java.io.File;

/**
 * 拍照、选图
 */
public class PictureUtils {

	/**
	 * 拍照文件名的时间部分：the photo goes to the SD card's root as picTime + "_pic.png"
	 */
	public static String picTime = "";

	/**
	 * 底部弹出选择框，结果回到 activity 的 onActivityResult：拍照为请求 1，相册为请求 2（isMore 时是多选相册，选中的路径在
	 * Bimp.selectedPaths，否则是系统相册，图片 Uri 在 data 里）；isInlay 时多一项素材库（InlayPicActivity，请求 20152211，
	 * 路径在 "picUrl"）
	 */
	public static void doPickPhotoAction(final Activity activity, boolean isInlay, final boolean isMore) {
		// A title-less dialog pinned to the bottom of the screen at full width and wrap-content
		// height.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.takephotodialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first, so every item, cancel included, closes the dialog; cancel then
				// falls through to the default branch.
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.ll_perfectinfo_dialog_takefhoto:
					// Set just before launching, so a new camera request replaces the name left by
					// the previous one.
					picTime = String.valueOf(System.currentTimeMillis());
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT tells the camera app to write the full picture to this file
					// instead of returning a thumbnail in the result data.
					camera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picTime + "_pic.png")));
					activity.startActivityForResult(camera, 1);
					break;
				case R.id.ll_perfectinfo_dialog_selectfromphotograph:
					if (isMore) {
						activity.startActivityForResult(new Intent(activity, PhotoActivity.class), 2);
					} else {
						activity.startActivityForResult(
								new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
					}
					break;
				case R.id.ll_perfectinfo_dialog_pics1:
					activity.startActivityForResult(new Intent(activity, InlayPicActivity.class), 20152211);
					break;
				default:
					break;
				}
			}
		};
		dialog.findViewById(R.id.ll_perfectinfo_dialog_takefhoto).setOnClickListener(listener);
		dialog.findViewById(R.id.ll_perfectinfo_dialog_selectfromphotograph).setOnClickListener(listener);
		dialog.findViewById(R.id.ll_perfectinfo_dialog_pics1).setOnClickListener(listener);
		// The library item is hidden unless isInlay, though its listener is always set.
		dialog.findViewById(R.id.ll_perfectinfo_dialog_pics1).setVisibility(isInlay ? View.VISIBLE : View.GONE);
		dialog.findViewById(R.id.perfectinfo_dialog_cancel).setOnClickListener(listener);
		dialog.show();
	}

	/**
	 * 是否有 SD 卡
	 */
	public static boolean hasSdcard() {
		// Only the fully mounted, read-write state counts.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
