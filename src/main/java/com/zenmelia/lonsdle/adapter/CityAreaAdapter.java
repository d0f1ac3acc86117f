/*
 * Shows each CityListObj's name as a single text row, inflating item_thearea only when no recycled
 * view is offered.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.CityListObj;

import java.util.ArrayList;

public class CityAreaAdapter extends BaseListAdapter<CityListObj> {
	public CityAreaAdapter(Context context, ArrayList<CityListObj> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// Reusing the holder from the tag avoids a findViewById call on every bind.
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_thearea, null);
			holder.tv_area = (TextView) v.findViewById(R.id.tv_area);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_area.setText(mList.get(position).getName());

		return v;
	}

	protected class ViewHolder {
		private TextView tv_area;
	}
}
