/*
 * Adds pinch zoom, double-tap zoom and drag to an ImageView through its image matrix. The drawn
 * matrix is the fit matrix followed by the gesture matrix. Every gesture changes only the gesture
 * matrix and then calls checkAndDisplay, which pulls the picture back inside the view and applies
 * the product to the view. Scale is read from the gesture matrix alone, so 1 means the fitted
 * size, and pinching keeps it between 1 and 3.
 */
package com.zenmelia.lonsdle.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放手势：图片先居中铺满控件，再按手势缩放、平移
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	// 居中铺满的矩阵
	private final Matrix mBaseMatrix = new Matrix();
	// 手势带来的缩放和平移
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above 1.01, a margin for float error, the picture zooms back to 1 by multiplying
				// with the inverse; otherwise it doubles about the tapped point.
				float scale = getScale() > 1.01f ? 1f / getScale() : MID_SCALE;
				mSuppMatrix.postScale(scale, scale, e.getX(), e.getY());
				checkAndDisplay();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags during a pinch are ignored so the two gestures do not both move the
				// picture.
				if (mScaleDetector.isInProgress()) {
					return true;
				}
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplay();
				// 没放大，或已拖到左右边缘时，让外层的 ViewPager 翻页
				RectF rect = getDisplayRect();
				if (getScale() <= 1.01f || (distanceX < 0 && rect.left >= 0)
						|| (distanceX > 0 && rect.right <= mImageView.getWidth())) {
					// onTouch asks the parent not to intercept on each first touch; releasing that
					// here lets the parent take the swipe when the picture cannot move further
					// that way.
					mImageView.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// 缩放倍数限制在 1 到 MAX_SCALE 之间
						factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkAndDisplay();
						return true;
					}
				});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/**
	 * 图片或控件大小变了：重新居中铺满，去掉原来的缩放
	 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		int width = mImageView.getWidth(), height = mImageView.getHeight();
		mSuppMatrix.reset();
		// The gesture matrix was cleared before this check, so any old zoom is gone even when
		// there is no drawable or size yet.
		if (d == null || width == 0 || height == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		checkAndDisplay();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * 不让图片拖出控件：比控件小的一边居中，比控件大的一边不留空白
	 */
	private void checkAndDisplay() {
		if (mImageView.getDrawable() == null) {
			return;
		}
		RectF rect = getDisplayRect();
		float width = mImageView.getWidth(), height = mImageView.getHeight();
		float dx = 0, dy = 0;
		if (rect.width() <= width) {
			// A picture smaller than the view is centered: with a view width of 1000, a 600-wide
			// picture at left 100 gets dx = 200 - 100 = 100.
			dx = (width - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		if (rect.height() <= height) {
			dy = (height - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		// The correction goes into the gesture matrix so that later gestures start from the
		// corrected place.
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	/**
	 * 单击图片的回调
	 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
