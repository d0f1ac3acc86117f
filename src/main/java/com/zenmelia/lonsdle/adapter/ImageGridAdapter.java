/*
 * Shows one album's images with a checkbox each. Every bind loads the thumbnail, or the full
 * image, as a file URI. It then sets the checkbox from whether selectedPaths holds that item's
 * full image path. The adapter never changes the selection itself: a checkbox tap only reports the
 * position to the listener. The caller must update selectedPaths and selectTotal, and refresh so
 * every box matches.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个相册里的图片，每张带勾选框；勾选框的点击交给 listener，
 * 由调用处维护 selectTotal 和 selectedPaths
 */
public class ImageGridAdapter extends BaseAdapter {

	// 已选图片数
	public int selectTotal = 0;
	// 已选图片的路径
	public List<String> selectedPaths = new ArrayList<String>();
	/**
	 * Held by reference, so the caller's list and this adapter see the same items.
	 */
	private List<ImageItem> dataList;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	/**
	 * Private here, unlike BaseListAdapter's field; set only through setOnCustomListener.
	 */
	private OnCustomListener listener;

	public ImageGridAdapter(Context context, List<ImageItem> list) {
		dataList = list;
		mInflater = LayoutInflater.from(context);
		options = LonsdleApplication.getOptions(0);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_image_grid, null);
			holder.image = (ImageView) v.findViewById(R.id.image);
			holder.ck_ischeck = (CheckBox) v.findViewById(R.id.ck_ischeck);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		ImageItem item = dataList.get(position);
		String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
		ImageLoader.getInstance().displayImage("file://" + path, holder.image, options);
		// The check state is keyed on imagePath, not thumbnailPath, so callers must store
		// imagePath. Setting it on every bind resets recycled cells. contains scans the whole list
		// each time.
		holder.ck_ischeck.setChecked(selectedPaths.contains(item.imagePath));
		// A CheckBox toggles itself on click before this runs, so if the caller declines a change
		// it must reset the box or refresh the grid.
		holder.ck_ischeck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return v;
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	private class ViewHolder {
		public ImageView image;
		public CheckBox ck_ischeck;
	}
}
