/*
 * Binds each CircleTypeVo to a quan_item row, showing its name and remark and loading its icon
 * from URL_FILE_HEAD plus the icon path, and forwards taps on the icon, with the row position, to
 * the shared listener.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.CircleTypeVo;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

public class CircleAdapter extends BaseListAdapter<CircleTypeVo> {
	public CircleAdapter(Context context, ArrayList<CircleTypeVo> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views cached in the tag; a recycled row reuses its holder.
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.quan_item, null);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_data = (TextView) v.findViewById(R.id.tv_data);
			holder.iv_circle = (ImageView) v.findViewById(R.id.iv_circle);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_name.setText(mList.get(position).getName());
		holder.tv_data.setText(mList.get(position).getRemark());
		// The icon is always loaded, even when its path is empty, so a recycled row never keeps
		// the previous circle's picture unless the load fails.
		displayImage(holder.iv_circle, InterfaceFinals.URL_FILE_HEAD + mList.get(position).getIcon(), 0);
		holder.iv_circle.setOnClickListener(new View.OnClickListener() {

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
		public ImageView iv_circle;
		public TextView tv_name;
		public TextView tv_data;
	}
}
