/*
 * Base for pagers whose page key is the page View itself. A subclass's instantiateItem must add a
 * view to the container and return that same view. isViewFromObject compares by identity, and
 * destroyItem removes the object as a View.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenmelia.lonsdle.LonsdleApplication;

import java.util.ArrayList;

/**
 * ViewPager 适配器基类，每页的对象就是该页的 View
 */
public abstract class BaseVPAdapter<T> extends PagerAdapter {

	protected Context mContext;
	protected ArrayList<T> mList;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	public BaseVPAdapter(ArrayList<T> list, Context context, int defaultImg) {
		mList = list;
		mContext = context;
		options = LonsdleApplication.getOptions(0);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast fails unless instantiateItem returned a View.
		container.removeView((View) object);
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}
}
