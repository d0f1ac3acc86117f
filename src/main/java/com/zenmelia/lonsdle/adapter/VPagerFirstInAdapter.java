/*
 * Pages through three full-screen drawables in a fixed order, building a fresh ImageView for each
 * page when the pager asks for it and removing that view when the page is destroyed. Only the last
 * page reacts to taps: it passes a null view and its position to the listener set through
 * setOnEnterListener. With no listener set, taps do nothing.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.lonsdle.R;

public class VPagerFirstInAdapter extends PagerAdapter {
	private Context mContext;
	private final int resId[] = { R.drawable.loading_1, R.drawable.loading_2,
			R.drawable.loading_3 };
	private OnCustomListener listener;

	public VPagerFirstInAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return resId.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Each page's key object is its own ImageView, as returned by instantiateItem.
		return view == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imgView = CreateImageView(resId[position]);

		// With three drawables, getCount() is 3, so only position 2 gets the tap handler.
		if (getCount() - 1 == position) {
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(null, position);
					}
				}
			});
		}

		container.addView(imgView);

		return imgView;
	}

	public void setOnEnterListener(OnCustomListener enterListener) {
		this.listener = enterListener;
	}

	/**
	 * FIT_XY stretches the drawable to fill the page, ignoring its aspect ratio.
	 */
	private ImageView CreateImageView(int resId) {
		ImageView im = new ImageView(mContext);
		im.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		im.setScaleType(ImageView.ScaleType.FIT_XY);
		im.setImageResource(resId);
		return im;
	}

}
