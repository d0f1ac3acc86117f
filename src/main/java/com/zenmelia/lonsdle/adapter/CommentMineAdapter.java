/*
 * Binds each CommentsVo to an item_commentmine row, with the publisher's name, the comment text
 * and avatar on the left, and the commented product's small front image on the right. The avatar
 * uses the adapter's displayImage helper with a default drawable fallback, while the right image
 * goes straight through ImageLoader with the adapter's shared options. Tapping the avatar forwards
 * the view and position to the shared listener.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.CommentsVo;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

public class CommentMineAdapter extends BaseListAdapter<CommentsVo> {

	public CommentMineAdapter(Context context, ArrayList<CommentsVo> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_commentmine, null);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.iv_leftpic = (ImageView) v.findViewById(R.id.iv_leftpic);
			holder.iv_right = (ImageView) v.findViewById(R.id.iv_right);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Attached on every bind so the captured position always matches the item this recycled
		// row shows.
		holder.iv_leftpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});

		// Each comment needs a publisher, and further down a productVo; both are read without a
		// null check.
		holder.tv_name.setText(mList.get(position).getPublisher().getName());
		holder.tv_content.setText(mList.get(position).getContent());
		if (!TextUtils.isEmpty(mList.get(position).getPublisher().getIcon())) {
			displayImage(holder.iv_leftpic, InterfaceFinals.URL_FILE_HEAD + mList.get(position).getPublisher().getIcon(), 10);
		} else {
			holder.iv_leftpic.setImageResource(R.drawable.tu);
		}

		// The right image is loaded through ImageLoader with the shared options. It is loaded only
		// when the product has a small front image; otherwise a recycled row's picture is cleared.
		if (!TextUtils.isEmpty(mList.get(position).getProductVo().getIconFrontTshirt_small())) {
			ImageLoader.getInstance().displayImage(InterfaceFinals.URL_FILE_HEAD + mList.get(position).getProductVo().getIconFrontTshirt_small(), holder.iv_right, options);
		} else {
			// Cancelling first stops a pending load started for this view's previous item from
			// landing after the image is cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_right);
			holder.iv_right.setImageDrawable(null);
		}
		return v;
	}

	protected class ViewHolder {
		private TextView tv_name, tv_content;
		private ImageView iv_leftpic, iv_right;
	}
}
