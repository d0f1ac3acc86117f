/*
 * An endless image carousel. setImageResources builds one dot per URL and a pager whose adapter
 * reports an almost unlimited count when there are two or more images, mapping each position back
 * to a URL with modulo. A handler task advances one page every 3 s and reposts itself. A touch
 * pauses the task until the finger lifts, and each page change lights the dot for the position
 * modulo the image count. Image loading and clicks go through the listener, which must be set
 * because every page calls it.
 */
package com.zenmelia.lonsdle.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmelia.lonsdle.R;

import java.util.ArrayList;

/**
 * 广告轮播图：循环翻页，下方圆点指示当前页
 */
public class ImageCycleView extends LinearLayout {

	private static final long CYCLE_TIME = 3000;
	private ViewPager mAdvPager;
	// 圆点
	private LinearLayout mGroup;
	private ImageView[] mImageViews;
	private ArrayList<String> mImageUrlList = new ArrayList<String>();
	private ImageCycleViewListener mImageCycleViewListener;
	private Handler mHandler = new Handler();

	private final Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			// With one image the count is 1, so there is nothing to advance to; the task still
			// reposts itself and keeps checking.
			if (mImageUrlList.size() > 1) {
				mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
			}
			mHandler.postDelayed(this, CYCLE_TIME);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mGroup = (LinearLayout) findViewById(R.id.viewGroup);
		mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Example: position 3001 with 3 images lights dot 1.
				showDot(position % mImageViews.length);
			}
		});
	}

	/**
	 * 设置轮播的图片
	 *
	 * @param imageUrlList 图片地址
	 * @param listener     加载图片和点击图片的回调
	 */
	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener listener) {
		mImageUrlList = imageUrlList;
		mImageCycleViewListener = listener;
		mGroup.removeAllViews();
		mImageViews = new ImageView[imageUrlList.size()];
		// 8 dp converted to pixels, giving dots 8 dp square with 4 dp of margin on each side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dot.setLayoutParams(lp);
			mImageViews[i] = dot;
			mGroup.addView(dot);
		}
		mAdvPager.setAdapter(new ImageCycleAdapter());
		// 从中间开始，两个方向都能一直翻
		if (mImageViews.length > 1) {
			// A multiple of the image count makes position % count equal 0, so the first image
			// shows and matches showDot(0); with 3 images the pager starts at item 3000.
			mAdvPager.setCurrentItem(mImageViews.length * 1000, false);
		}
		showDot(0);
		startImageCycle();
	}

	// 手指按住时不自动翻页
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			pushImageCycle();
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Restarting rather than resuming means the next automatic page comes a full 3 s after
			// the finger lifts.
			startImageCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showDot(int index) {
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i].setImageResource(i == index ? R.drawable.ad_focus : R.drawable.ad_unfoucs);
		}
	}

	/**
	 * 开始轮播
	 */
	public void startImageCycle() {
		mHandler.removeCallbacks(mImageTimerTask);
		mHandler.postDelayed(mImageTimerTask, CYCLE_TIME);
	}

	/**
	 * 暂停轮播
	 */
	public void pushImageCycle() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Zero or one image gives the real count, so a single image neither cycles nor swipes.
			return mImageUrlList.size() > 1 ? Integer.MAX_VALUE : mImageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The index is fixed per page, so a click reports the image's place in the list, not
			// the pager position.
			final int index = position % mImageUrlList.size();
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mImageCycleViewListener.onImageClick(index, v);
				}
			});
			mImageCycleViewListener.displayImage(mImageUrlList.get(index), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图回调
	 */
	public interface ImageCycleViewListener {
		/**
		 * 加载图片
		 */
		void displayImage(String imageURL, ImageView imageView);

		/**
		 * 点击图片
		 */
		void onImageClick(int position, View imageView);
	}
}
