package com.zenmelia.lonsdle.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenmelia.lonsdle.ui.creation.touchview.TouchImageItem;
import com.zenmelia.lonsdle.ui.creation.touchview.TouchImageView;

import java.util.List;

/**
 * 图片处理工具
 */
public class SketchUtils {

	/**
	 * 模糊：a blurred copy (two rounds of box blur across and down), null for null
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
		if (sentBitmap == null) {
			return null;
		}
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < 2; i++) {
			boxBlur(pix, h, w, w, 1, radius);
			boxBlur(pix, w, h, 1, w, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 只画图片（不含衣服）：the items of one side on a transparent bitmap of the view's size, in
	 * the view's coordinates
	 */
	public static Bitmap createBitmap(View view, List<TouchImageItem> items) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		TouchImageView.drawItems(new Canvas(bitmap), items);
		return bitmap;
	}

	// Averages each line of len pixels over 2 * r + 1 neighbours; lines start lineStep apart and
	// their pixels are step apart. Edge pixels repeat outwards.
	private static void boxBlur(int[] pix, int lines, int len, int lineStep, int step, int r) {
		int[] out = new int[len];
		int div = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int[] sum = new int[4];
			for (int i = -r; i <= r; i++) {
				add(sum, pix[base + Math.min(Math.max(i, 0), len - 1) * step], 1);
			}
			for (int i = 0; i < len; i++) {
				out[i] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
				add(sum, pix[base + Math.min(i + r + 1, len - 1) * step], 1);
				add(sum, pix[base + Math.max(i - r, 0) * step], -1);
			}
			for (int i = 0; i < len; i++) {
				pix[base + i * step] = out[i];
			}
		}
	}

	private static void add(int[] sum, int color, int sign) {
		sum[0] += sign * (color >>> 24);
		sum[1] += sign * (color >> 16 & 0xff);
		sum[2] += sign * (color >> 8 & 0xff);
		sum[3] += sign * (color & 0xff);
	}
}
