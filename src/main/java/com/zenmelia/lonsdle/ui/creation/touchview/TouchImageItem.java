package com.zenmelia.lonsdle.ui.creation.touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.zenmelia.lonsdle.obj.TouchModel;

/**
 * 画布上的一张图片（图片或文字图片）
 * 
 * Its state is that of a TouchModel, so one undo step is a TouchModel copy of it. getBitmap() is
 * the original picture, filteredBitmap the filtered one that is shown while flag is 1.
 */
public class TouchImageItem extends TouchModel {

	// 滤镜 1 到 6 的颜色矩阵：黑白、怀旧、底片、暖色、冷色、高对比
	private static final float[][] FILTERS = {
			{ 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0 },
			{ 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0 },
			{ -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 },
			{ 1.2f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0 },
			{ 0.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 0, 0, 0, 0, 1, 0 },
			{ 1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0 } };
	private static final int MAX_BACK = 20;// 最多可撤销的步数

	private Bitmap filteredBitmap;// 显示的（滤镜后的）图片
	private boolean placed;// 是否已放进画布

	public TouchImageItem(Context context, Bitmap bitmap) {
		setBitmap(bitmap);
		filteredBitmap = bitmap;
	}

	public void setFilteredBitmap(Bitmap filteredBitmap) {
		this.filteredBitmap = filteredBitmap;
	}

	/**
	 * Keeps its own copy, since the caller reuses one matrix for every item.
	 */
	@Override
	public void setmAllMatrix(ColorMatrix mAllMatrix) {
		super.setmAllMatrix(new ColorMatrix(mAllMatrix));
	}

	/**
	 * 0 原图，1 到 6 滤镜，7 倒影; each is made from the original, so they do not add up.
	 */
	@Override
	public void setFilter(int filter) {
		super.setFilter(filter);
		Bitmap src = getBitmap();
		if (filter == 0) {
			filteredBitmap = src;
		} else if (filter == 7) {
			// the picture with its upside-down copy below it, fading out over half its height
			int w = src.getWidth();
			int h = src.getHeight();
			Bitmap bm = Bitmap.createBitmap(w, h + h / 2, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			canvas.drawBitmap(src, 0, 0, null);
			Matrix flip = new Matrix();
			flip.setScale(1, -1);
			flip.postTranslate(0, 2 * h);
			canvas.drawBitmap(src, flip, null);
			Paint paint = new Paint();
			paint.setShader(new LinearGradient(0, h, 0, h + h / 2, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, h, w, h + h / 2, paint);
			filteredBitmap = bm;
		} else {
			Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(FILTERS[filter - 1]));
			new Canvas(bm).drawBitmap(src, 0, 0, paint);
			filteredBitmap = bm;
		}
	}

	/**
	 * 记录一步可撤销的操作：operationType 1 添加或调整、2 下移一层、3 滤镜; isNewAdd with type 1 is the
	 * item's first step, whose undo takes it off the canvas. The first step also places the item
	 * in the view. At most 20 steps are kept, the oldest is dropped.
	 */
	public void addBackList(TouchImageView view, boolean isNewAdd, int operationType) {
		if (!placed) {
			view.place(this);
			placed = true;
		}
		TouchModel m = new TouchModel();
		copy(this, m);
		m.setFilter(getFilter());
		m.setBitmap(filteredBitmap);
		m.setNewAdd(isNewAdd);
		m.setOperationType(operationType);
		view.backList.add(m);
		if (view.backList.size() > MAX_BACK) {
			view.backList.remove(0);
		}
	}

	/**
	 * 回到一步记录的状态; id, layer, original picture and frame stay as they are.
	 */
	void restore(TouchModel m) {
		int id = getId();
		int z = getZ_Index();
		boolean draw = isDraw();
		copy(m, this);
		super.setFilter(m.getFilter());
		filteredBitmap = m.getBitmap();
		setId(id);
		setZ_Index(z);
		setDraw(draw);
	}

	Bitmap getShowBitmap() {
		return getFlag() == 1 ? filteredBitmap : getBitmap();
	}

	void draw(Canvas canvas) {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(getmAllMatrix()));
		canvas.drawBitmap(getShowBitmap(), matrix, paint);
	}

	// Copies every field but the bitmap and the filter, with new points and matrices.
	private static void copy(TouchModel from, TouchModel to) {
		to.setId(from.getId());
		to.setPicPath(from.getPicPath());
		to.setBrightness(from.getBrightness());
		to.setContrast(from.getContrast());
		to.setColorValue(from.getColorValue());
		to.setFlag(from.getFlag());
		to.setDpoint(new PointF(from.getDpoint().x, from.getDpoint().y));
		to.setCenterP(new PointF(from.getCenterP().x, from.getCenterP().y));
		to.setStartP(new PointF(from.getStartP().x, from.getStartP().y));
		to.setBegMoveP(new PointF(from.getBegMoveP().x, from.getBegMoveP().y));
		to.setMid(new PointF(from.getMid().x, from.getMid().y));
		to.setMatrix(new Matrix(from.getMatrix()));
		to.setmAllMatrix(new ColorMatrix(from.getmAllMatrix()));
		to.setOldDist(from.getOldDist());
		to.setMoveDist(from.getMoveDist());
		to.setDscale(from.getDscale());
		to.setOldRotation(from.getOldRotation());
		to.setMoveRotation(from.getMoveRotation());
		to.setImgRotation(from.getImgRotation());
		to.setMatrix1(new Matrix(from.getMatrix1()));
		to.setSavedMatrix(new Matrix(from.getSavedMatrix()));
		to.setZoomOrDrag(from.isZoomOrDrag());
		to.setMove(from.isMove());
		to.setNewAdd(from.isNewAdd());
		to.setZ_Index(from.getZ_Index());
		to.setOperationType(from.getOperationType());
		to.setBeforOldRotation(from.getBeforOldRotation());
		to.setBeforMoveRotation(from.getBeforMoveRotation());
		to.setDraw(from.isDraw());
		to.setMoveDpoint(new PointF(from.getMoveDpoint().x, from.getMoveDpoint().y));
	}
}
