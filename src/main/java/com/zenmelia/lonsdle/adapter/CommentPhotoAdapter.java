/*
 * Binds a grid of a work's images from relative paths, prefixing each with the file host and
 * loading it without rounding. Each cell's height is set from the screen width, and a tap reports
 * the image index.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

/**
 * 作品的图片九宫格，点图片把图片序号传给 listener
 */
public class CommentPhotoAdapter extends BaseListAdapter<String> {

	public CommentPhotoAdapter(Context context, ArrayList<String> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.gridview_item, null);
			holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// 三列的正方形
		ViewGroup.LayoutParams lp = holder.iv_pic.getLayoutParams();
		// The height is a quarter of the screen width, so a 1080-pixel screen gives 270-pixel
		// cells; the width comes from the grid's columns.
		lp.height = screenWidth / 4;
		holder.iv_pic.setLayoutParams(lp);
		// 图片是相对路径
		displayImage(holder.iv_pic, InterfaceFinals.URL_FILE_HEAD + mList.get(position), 0);
		// Reattached on each bind so recycled cells report the current position.
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return v;
	}

	private class ViewHolder {
		public ImageView iv_pic;
	}
}
