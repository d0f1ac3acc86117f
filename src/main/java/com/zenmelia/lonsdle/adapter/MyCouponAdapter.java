/*
 * Fills a coupon_item row for each coupon with its name, whole amount, end time and number,
 * reusing inflated rows through a ViewHolder kept in the view tag.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.CouponNoVo;

import java.util.ArrayList;

public class MyCouponAdapter extends BaseListAdapter<CouponNoVo> {
	public MyCouponAdapter(Context context, ArrayList<CouponNoVo> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.coupon_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(mList.get(position).getName());
		// The amount text is parsed as a double and cast to int, which drops the fraction toward
		// zero: "25.90" shows 25 and "-3.5" shows -3. A non-numeric amount throws
		// NumberFormatException, and a null one throws NullPointerException.
		holder.tv_money.setText(""+(int)Double.parseDouble(mList.get(position).getAmount()));
		holder.tv_data.setText(mList.get(position).getEndTime());
		holder.tv_number.setText(mList.get(position).getCouponNumber());


		return convertView;
	}

	private class ViewHolder {
		public TextView tv_name;
		public TextView tv_money;
		public TextView tv_data;
		public TextView tv_number;

	}
}
