/*
 * Reads, shrinks, renders and writes bitmaps. compressBitmap reads a picture through getimage,
 * which cuts its sides down by a power-of-two sample, and writes it to a temp file in the app
 * cache. The save methods write PNGs and create any missing folders.
 */
package com.zenmelia.lonsdle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片读写工具
 */
public class BitmapUtil {

	private static final int MAX_SIDE = 1280;// 读入图片的最大边长

	/**
	 * 下载图片到 path
	 */
	public static void savePictureFromNet(String url, String path) throws Exception {
		// Delegates to FileUtil, which throws on a non-OK response.
		FileUtil.downloadUpdateFile(url, path);
	}

	/**
	 * 压缩图片（读入时缩小，再按 quality 写出）到缓存目录，返回新文件路径；PNG stays PNG, anything
	 * else becomes JPEG. deleteSrc deletes the picture it was made from.
	 */
	public static String compressBitmap(Context context, String path, int quality, boolean deleteSrc) {
		// The check ignores case, so ".PNG" also keeps PNG format.
		boolean png = path.toLowerCase().endsWith(".png");
		try {
			// A unique temp name prefixed "upload" in the cache directory, so earlier results are
			// not overwritten.
			File file = File.createTempFile("upload", png ? ".png" : ".jpg", context.getCacheDir());
			OutputStream out = new FileOutputStream(file);
			try {
				getimage(path).compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
			if (deleteSrc) {
				// The source is deleted only after the new file has been written.
				new File(path).delete();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, including a picture that cannot be decoded, the caller gets the
			// source path back unchanged.
			return path;
		}
	}

	/**
	 * 读入图片，缩小到边长不超过 1280（以 2 的倍数）
	 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample until both sides fit: 4000×3000 goes through 1, 2 and 4, and decodes
		// at about 1000×750.
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 控件当前的样子，没有大小时为 null
	 */
	public static Bitmap getViewBitmap(View view) {
		// A view that has not been laid out has no size to draw into.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 等比缩放到高度 newHeight
	 */
	public static Bitmap zoomImage(Bitmap bitmap, double newHeight) {
		// The width scales by the same ratio: 200×100 scaled to height 50 gives 100×50.
		double scale = newHeight / bitmap.getHeight();
		return Bitmap.createScaledBitmap(bitmap, (int) Math.round(bitmap.getWidth() * scale), (int) Math.round(newHeight),
				true);
	}

	/**
	 * 存成 PNG，目录不存在时创建
	 */
	public static boolean saveBitmap2file(Bitmap bitmap, String path) {
		new File(path).getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 铺上白色背景再存成 PNG
	 */
	public static boolean saveBitmap2FileWithWriteBackgroud(Bitmap bitmap, String path) {
		Bitmap bg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bg);
		canvas.drawColor(Color.WHITE);
		// Drawing over the white fill turns transparent pixels white in the saved PNG.
		canvas.drawBitmap(bitmap, 0, 0, null);
		return saveBitmap2file(bg, path);
	}

	/**
	 * 读 SD 卡上的图片，读不到为 null
	 */
	public static Bitmap getBitmapBySD(String path, BitmapFactory.Options opts) {
		return BitmapFactory.decodeFile(path, opts);
	}
}
