/*
 * Album list adapter built directly on BaseAdapter, with its own inflater and one set of plain
 * image options. Each row shows the bucket name and image count. The first image serves as the
 * cover, using its thumbnail path or the full path when the thumbnail is empty, loaded from local
 * storage through the image loader.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.LonsdleApplication;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.ImageBucket;
import com.zenmelia.lonsdle.obj.ImageItem;

import java.util.List;

/**
 * 相册列表：第一张图片作封面，相册名和图片数
 */
public class ImageBucketAdapter extends BaseAdapter {

	private List<ImageBucket> dataList;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public ImageBucketAdapter(Context context, List<ImageBucket> list) {
		dataList = list;
		mInflater = LayoutInflater.from(context);
		// Built once per adapter rather than on every bind.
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_image_bucket, null);
			holder.image = (ImageView) v.findViewById(R.id.image);
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.count = (TextView) v.findViewById(R.id.count);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		ImageBucket bucket = dataList.get(position);
		holder.name.setText(bucket.bucketName);
		// Concatenating with an empty string yields text; passing the int alone would make setText
		// treat it as a string resource id.
		holder.count.setText("" + bucket.count);
		// Null and empty image lists both take the else branch.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem item = bucket.imageList.get(0);
			// isEmpty covers both null and the empty string, so either falls back to the full
			// image path.
			String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
			ImageLoader.getInstance().displayImage("file://" + path, holder.image, options);
		} else {
			// Cleared so a recycled row does not keep another album's cover.
			holder.image.setImageDrawable(null);
		}
		return v;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView name, count;
	}
}
