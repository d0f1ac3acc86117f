/*
 * A pager that can move to the next page on a timer and show a "current/total" caption.
 * startScroll posts a repeating task on the main looper that advances one page every 3 s and wraps
 * at the end; detaching from the window removes it. setOvalLayout hooks page changes so the
 * caption and the delete button follow currentIndex.
 */
package com.zenmelia.lonsdle.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图片翻页控件：可自动翻页，可在标题上显示“第几张/共几张”
 */
public class BannerPager extends ViewPager {

	private static final long SCROLL_TIME = 3000;
	// 是否自动翻页
	private boolean canScroll = true;
	// 当前显示的第几张
	private int currentIndex;
	private Handler mHandler;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (canScroll && getAdapter() != null && getAdapter().getCount() > 1) {
				// Modulo wraps the last page back to the first: with 3 pages, page 2 goes to 0.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			// The task reposts itself even when it did not move, so setCanScroll(true) resumes
			// paging without another startScroll.
			mHandler.postDelayed(this, SCROLL_TIME);
		}
	};

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 是否自动翻页，false 时只能用手翻
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	/**
	 * 开始计时，每 3 秒翻到下一页（setCanScroll(false) 时不翻）
	 */
	public void startScroll(Context context) {
		if (mHandler == null) {
			mHandler = new Handler(context.getMainLooper());
		}
		// Removing the task first keeps repeated calls from stacking several timers.
		mHandler.removeCallbacks(scrollTask);
		mHandler.postDelayed(scrollTask, SCROLL_TIME);
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	/**
	 * 翻页时标题显示“第几张/共几张”；前 isZF 张（设计图）不能删，翻到时隐藏删除按钮
	 */
	public void setOvalLayout(Context context, final int count, final TextView tv_title,
			final ImageView iv_delete, final int isZF) {
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				showIndex(count, tv_title, iv_delete, isZF);
			}
		});
		showIndex(count, tv_title, iv_delete, isZF);
	}

	private void showIndex(int count, TextView tv_title, ImageView iv_delete, int isZF) {
		tv_title.setText(count == 0 ? "0/0" : (currentIndex + 1) + "/" + count);
		// With isZF 2 and 5 pages, the pages captioned 1/5 and 2/5 hide the delete button and the
		// rest show it; INVISIBLE keeps its space in the layout.
		iv_delete.setVisibility(count > 0 && currentIndex >= isZF ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mHandler != null) {
			mHandler.removeCallbacks(scrollTask);
		}
		super.onDetachedFromWindow();
	}
}
