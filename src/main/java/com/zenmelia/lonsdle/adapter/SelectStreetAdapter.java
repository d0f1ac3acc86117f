/*
 * Supplies rows built from item_selectstreet for a list of strings. getView inflates a row once,
 * caches its two image views and eight text views in a ViewHolder through setTag, and reuses them
 * when the row is recycled. It sets no text or image from the list, so each row shows whatever the
 * layout itself defines.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;

import java.util.ArrayList;

public class SelectStreetAdapter extends BaseListAdapter<String> {

	public SelectStreetAdapter(Context context, ArrayList<String> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_selectstreet, null);
			holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
			holder.iv_select = (ImageView) v.findViewById(R.id.iv_select);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.tv_street = (TextView) v.findViewById(R.id.tv_street);
			holder.tv_sex = (TextView) v.findViewById(R.id.tv_sex);
			holder.tv_style = (TextView) v.findViewById(R.id.tv_style);
			holder.tv_material = (TextView) v.findViewById(R.id.tv_material);
			holder.tv_print = (TextView) v.findViewById(R.id.tv_print);
			holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
			holder.tv_button = (TextView) v.findViewById(R.id.tv_button);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		return v;
	}

	/**
	 * These fields hold the row's views, looked up once at inflation, so recycled rows skip
	 * findViewById.
	 */
	protected class ViewHolder {
		private ImageView iv_pic, iv_select;
		private TextView tv_content, tv_street, tv_sex, tv_style,
				tv_material, tv_print,tv_price,tv_button;
	}

}
