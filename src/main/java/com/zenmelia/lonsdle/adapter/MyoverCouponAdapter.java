package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.CouponNoVo;

import java.util.ArrayList;

public class MyoverCouponAdapter extends BaseListAdapter<CouponNoVo> {


    public MyoverCouponAdapter(Context context, ArrayList<CouponNoVo> list) {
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
