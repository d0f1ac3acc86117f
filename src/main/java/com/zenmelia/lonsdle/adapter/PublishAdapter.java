package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.R;

import java.util.ArrayList;

/**
 * 发布时选的图片，最后一格（空路径）是添加图片
 */
public class PublishAdapter extends BaseListAdapter<String> {

	public PublishAdapter(Context context, ArrayList<String> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_publish, null);
			holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		if (!TextUtils.isEmpty(mList.get(position))) {
			// 本地图片
			ImageLoader.getInstance().displayImage("file://" + mList.get(position), holder.iv_pic, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_pic);
			holder.iv_pic.setImageResource(R.drawable.add_icon);
		}
		return v;
	}

	private class ViewHolder {
		public ImageView iv_pic;
	}
}
