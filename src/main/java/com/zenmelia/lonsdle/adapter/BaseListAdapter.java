/*
 * Common list adapter state that subclasses extend by supplying getView. The list is held by
 * reference, so callers change it in place and then call notifyDataSetChanged. The inflater,
 * default image options and screen width are all captured once at construction from the given
 * context.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenmelia.lonsdle.LonsdleApplication;

import java.util.ArrayList;

/**
 * 列表适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected ArrayList<T> mList;
	protected LayoutInflater mInflater;
	protected DisplayImageOptions options;
	protected OnCustomListener listener;
	/**
	 * A second callback slot, set separately from listener, for adapters that need another
	 * callback shape.
	 */
	protected OnCustomListenerMore listeners;
	// 屏幕宽度
	protected int screenWidth;

	public BaseListAdapter(Context context, ArrayList<T> list, int defaultImg) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		options = LonsdleApplication.getOptions(0);
		// Captured once, so the value does not follow later rotation while this adapter lives.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// No null or bounds check; the position must come from the current count.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever the list changes.
		return position;
	}

	public ArrayList<T> getData() {
		return mList;
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	public void setOnCustomListenerMore(OnCustomListenerMore listeners) {
		this.listeners = listeners;
	}

	protected void displayImage(ImageView iv, String url, int radius) {
		LonsdleApplication.displayImage(iv, url, radius);
	}
}
