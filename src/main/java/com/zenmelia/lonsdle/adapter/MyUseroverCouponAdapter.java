/*
 * Fills one coupon_overitem row per CouponNoVo in the base list with the coupon's name,
 * whole-number amount, end time and number, reusing a recycled view's ViewHolder so the four
 * TextView lookups run only once per inflated view.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.CouponNoVo;

import java.util.ArrayList;

public class MyUseroverCouponAdapter extends BaseListAdapter<CouponNoVo> {


    public MyUseroverCouponAdapter(Context context, ArrayList<CouponNoVo> list) {
        super(context, list, -1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.coupon_overitem, null);

            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            holder.tv_money = (TextView) v.findViewById(R.id.tv_money);
            holder.tv_data = (TextView) v.findViewById(R.id.tv_data);
            holder.tv_number = (TextView) v.findViewById(R.id.tv_number);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.tv_name.setText(mList.get(position).getName());

        // The amount string is parsed as a double and cast to int, which drops the fraction toward
        // zero: "12.75" shows as "12" and "-3.9" as "-3". A non-numeric amount makes parseDouble
        // throw NumberFormatException.
        holder.tv_money.setText(""+(int)Double.parseDouble(mList.get(position).getAmount()));

        holder.tv_data.setText(mList.get(position).getEndTime());
        holder.tv_number.setText(mList.get(position).getCouponNumber());


        return v;
    }

    private class ViewHolder {
        public TextView tv_name;
        public TextView tv_money;
        public TextView tv_data;
        public TextView tv_number;

    }


}
