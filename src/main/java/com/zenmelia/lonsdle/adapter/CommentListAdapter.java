/*
 * Binds each CommentsVo to a comment_item row: the formatted creation time, the publisher's name,
 * the comment text, and the publisher's avatar, which falls back to a default drawable. Tapping
 * the avatar forwards the view and row position to the shared listener.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.CommentsVo;
import com.zenmelia.lonsdle.util.DateUtil;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

public class CommentListAdapter extends BaseListAdapter<CommentsVo> {
	public CommentListAdapter(Context context, ArrayList<CommentsVo> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.comment_item, null);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_data = (TextView) v.findViewById(R.id.tv_data);
			holder.tv_huayu = (TextView) v.findViewById(R.id.tv_huayu);
			holder.iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// createTime must parse as a long, and a null or non-numeric value throws
		// NumberFormatException.
		Long time = Long.parseLong(mList.get(position).getCreateTime());
		holder.tv_data.setText(DateUtil.format(time, "yyyy-MM-dd   HH:mm:ss"));

		// The listener is rebound on every call so a recycled row reports its current position.
		holder.iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}
			}
		});

		holder.tv_name.setText(mList.get(position).getPublisher().getName());
		holder.tv_huayu.setText(mList.get(position).getContent());
		// A non-empty icon path loads from URL_FILE_HEAD, and an empty one shows the default tu
		// drawable so a recycled row does not keep another publisher's face.
		if (!TextUtils.isEmpty(mList.get(position).getPublisher().getIcon())) {
			displayImage(holder.iv_photo, InterfaceFinals.URL_FILE_HEAD + mList.get(position).getPublisher().getIcon(), 10);
		} else {
			holder.iv_photo.setImageResource(R.drawable.tu);
		}
		return v;
	}

	private class ViewHolder {
		public ImageView iv_photo;
		public TextView tv_name, tv_data;
		public TextView tv_huayu;
	}
}
