/*
 * Shows each SaleCarVo as an order_item row with the product icon, count, sex, size, total,
 * product description, style name, print and pack. The nine child views are looked up once per
 * inflated row and then reused through a ViewHolder kept in the view tag.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.SaleCarVo;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

/**
 *订单展示adapter
 */
public class OrderListAdapter extends BaseListAdapter<SaleCarVo> {


    public OrderListAdapter(Context context, ArrayList<SaleCarVo> list) {
        super(context, list, -1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v = convertView;

        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.order_item, null);

            holder.tv_unitPrice = (TextView) v.findViewById(R.id.tv_unitPrice);
            holder.tv_num = (TextView) v.findViewById(R.id.tv_num);
            holder.tv_sex = (TextView) v.findViewById(R.id.tv_sex);
            holder.tv_style = (TextView) v.findViewById(R.id.tv_style);
            holder.tv_styles = (TextView) v.findViewById(R.id.tv_styles);
            holder.tv_material = (TextView) v.findViewById(R.id.tv_material);
            holder.tv_print = (TextView) v.findViewById(R.id.tv_print);
            holder.tv_packing = (TextView) v.findViewById(R.id.tv_packing);
            holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The row's icon path is appended to URL_FILE_HEAD and passed to the base adapter's
        // displayImage helper.
        displayImage(holder.iv_pic, InterfaceFinals.URL_FILE_HEAD + mList.get(position).getProductIcon(), 0);
        // A count of 3 is shown as "3件".
        holder.tv_num.setText(mList.get(position).getCount()+"件");
        holder.tv_sex.setText(mList.get(position).getSex());
        // The mapping differs from the view names: size goes to tv_material, the total to
        // tv_unitPrice, the product description to tv_style and the style name to tv_styles.
        holder.tv_material.setText(mList.get(position).getSize());
        holder.tv_unitPrice.setText(mList.get(position).getTotal());
        holder.tv_style.setText(mList.get(position).getProductDesc());
        holder.tv_styles.setText(mList.get(position).getStyleName());
        holder.tv_print.setText(mList.get(position).getPrint());
        holder.tv_packing.setText(mList.get(position).getPack());


        return v;
    }

    /**
     * Holds the child views of one order_item row; they are created on first inflation and taken
     * from the tag when the row is reused.
     */
    private class ViewHolder {
        private TextView tv_unitPrice;
        private TextView tv_num;
        private TextView tv_sex;
        private TextView tv_material;
        private TextView tv_style;
        private TextView tv_styles;
        private TextView tv_print;
        private TextView tv_packing;
        private ImageView iv_pic;


    }

}
