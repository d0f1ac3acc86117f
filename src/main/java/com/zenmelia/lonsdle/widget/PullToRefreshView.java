/*
 * A vertical layout that scrolls itself to show a header above or a footer below its content.
 * onInterceptTouchEvent watches touches; once a move passes the slop while the found list or
 * ScrollView is at its top (pulling down) or bottom (pulling up), it takes the gesture and
 * onTouchEvent scrolls by half the finger distance. Releasing past the header or footer height
 * holds that part open and calls the listener, which blocks new pulls until the matching complete
 * method runs. A shorter pull springs back.
 */
package com.zenmelia.lonsdle.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;

/**
 * 下拉刷新、上拉加载更多：包住一个 ListView、GridView 或 ScrollView。
 * 列表在顶部时下拉超过头部高度松手，回调 OnHeaderRefreshListener；
 * 在底部时上拉超过尾部高度松手，回调 OnFooterRefreshListener；
 * 数据回来后调用 onHeaderRefreshComplete()/onFooterRefreshComplete() 收起
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView, mFooterView;
	private ImageView mHeaderImageView, mFooterImageView;
	private TextView mHeaderTextView, mFooterTextView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	private int mHeaderViewHeight, mFooterViewHeight;
	// 包住的列表，二者之一
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	// 正在刷新、正在加载
	private boolean mHeaderRefreshing, mFooterRefreshing;
	private int mPullState;
	private int mLastMotionY;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 头部放在最上面，上边距为负的头部高度，平时看不到
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// 高度用布局里写定的
		mHeaderViewHeight = mHeaderView.getLayoutParams().height;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// Negative scroll values bring the header into view: at scrollY -h it is fully shown.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 尾部放在最后，onLayout 时摆到控件下边缘之外
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = mFooterView.getLayoutParams().height;
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// This runs after the XML children are in place, so only content declared in the layout is
		// found.
		findContentView(this);
	}

	/**
	 * 找到布局里的第一个列表或 ScrollView（可以嵌在别的布局里）
	 */
	private boolean findContentView(ViewGroup group) {
		// The search is depth first: the first AdapterView or ScrollView in child order wins, and
		// a nested match stops it.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child == mHeaderView || child == mFooterView) {
				continue;
			}
			if (child instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) child;
				return true;
			}
			if (child instanceof ScrollView) {
				mScrollView = (ScrollView) child;
				return true;
			}
			if (child instanceof ViewGroup && findContentView((ViewGroup) child)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Coordinates are local: the footer starts at the view's own height, just under the
		// visible bottom, and shows as scrollY becomes positive.
		mFooterView.layout(0, b - t, r - l, b - t + mFooterViewHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isRefreshViewScroll(y - mLastMotionY)) {
					// Resetting the reference here means the slop distance is not added to the
					// pull itself.
					mLastMotionY = y;
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * 这次滑动是否由本控件处理：列表到顶往下拉，或到底往上拉
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Below the slop, or while a refresh runs, the child keeps the gesture.
		if (mHeaderRefreshing || mFooterRefreshing || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		// Each side needs its listener: without a header listener, a pull down is never taken.
		if (deltaY > 0 && mOnHeaderRefreshListener != null && isAtTop()) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && mOnFooterRefreshListener != null && isAtBottom()) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	private boolean isAtTop() {
		if (mAdapterView != null) {
			View child = mAdapterView.getChildAt(0);
			// An empty list counts as at the top; otherwise the first item must be item 0 and not
			// scrolled above the padding.
			return child == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop());
		}
		if (mScrollView != null) {
			return mScrollView.getScrollY() == 0;
		}
		return true;
	}

	private boolean isAtBottom() {
		if (mAdapterView != null) {
			View child = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			return child == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& child.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// Example: content 1500 px high in a 1000 px ScrollView scrolled 500 px counts as at
			// the bottom.
			return child == null || child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				// A touch that reached this view directly starts with no pull state. Until the
				// move qualifies, the event is consumed and mLastMotionY stays put, so the
				// distance builds up toward the slop.
				if (mPullState == 0 && !isRefreshViewScroll(y - mLastMotionY)) {
					return true;
				}
				// 拉动距离减半，有阻力感
				int scrollY = getScrollY() - (y - mLastMotionY) / 2;
				mLastMotionY = y;
				if (mPullState == PULL_DOWN) {
					// Clamping at 0 keeps a pull down from turning into a pull up in the middle of
					// the gesture.
					scrollTo(0, Math.min(scrollY, 0));
					setState(mHeaderImageView, mHeaderTextView, -getScrollY() >= mHeaderViewHeight, true);
				} else {
					scrollTo(0, Math.max(scrollY, 0));
					setState(mFooterImageView, mFooterTextView, getScrollY() >= mFooterViewHeight, false);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPullState == PULL_DOWN) {
					if (-getScrollY() >= mHeaderViewHeight) {
						headerRefreshing();
					} else {
						scrollTo(0, 0);
					}
				} else if (mPullState == PULL_UP) {
					if (getScrollY() >= mFooterViewHeight) {
						footerRefreshing();
					} else {
						scrollTo(0, 0);
					}
				}
				// Cleared so the next gesture has to qualify again through isRefreshViewScroll.
				mPullState = 0;
				return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 拉动中：没拉够显示“下拉刷新”，拉够了箭头掉头显示“松开刷新”
	 */
	private void setState(ImageView arrow, TextView text, boolean release, boolean header) {
		if (header) {
			text.setText(release ? "松开刷新" : "下拉刷新");
		} else {
			text.setText(release ? "松开加载更多" : "上拉加载更多");
		}
		arrow.setRotation(release ? 180 : 0);
	}

	private void headerRefreshing() {
		mHeaderRefreshing = true;
		// Snaps to exactly the header height so the whole header stays visible while the listener
		// works.
		scrollTo(0, -mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		// The listener is called once the header is set up; mHeaderRefreshing blocks further pulls
		// until onHeaderRefreshComplete is called.
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mFooterRefreshing = true;
		scrollTo(0, mFooterViewHeight);
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText("正在加载...");
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	/**
	 * 下拉刷新结束，收起头部
	 */
	public void onHeaderRefreshComplete() {
		if (getScrollY() < 0) {
			scrollTo(0, 0);
		}
		mHeaderRefreshing = false;
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setRotation(0);
		// Restores the arrow, its rotation and the text so the next pull starts from the idle
		// look.
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
	}

	/**
	 * 上拉加载结束，收起尾部
	 */
	public void onFooterRefreshComplete() {
		if (getScrollY() > 0) {
			scrollTo(0, 0);
		}
		mFooterRefreshing = false;
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setRotation(0);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText("上拉加载更多");
	}

	/**
	 * 深色背景的界面用白色文字
	 */
	public void setTextWhite() {
		mHeaderTextView.setTextColor(Color.WHITE);
		mFooterTextView.setTextColor(Color.WHITE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
