/*
 * Binds each OrderDetailVo to an item_orderdetail row showing the product's small front picture
 * and description, then the item's count, amount, sex, size, print, pack and style name. Views are
 * looked up once per inflated row and kept in a ViewHolder stored as the view's tag. Every bind
 * rewrites the picture and all eight shown text fields, so nothing carries over from a recycled
 * row.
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
import com.zenmelia.lonsdle.obj.OrderDetailVo;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseListAdapter<OrderDetailVo> {


    public OrderDetailAdapter(Context context, ArrayList<OrderDetailVo> list) {
        super(context, list,-1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_orderdetail, null);
            holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
            holder.tv_discript = (TextView) v.findViewById(R.id.tv_discript);
            holder.tv_num = (TextView) v.findViewById(R.id.tv_num);
            holder.tv_sex = (TextView) v.findViewById(R.id.tv_sex);
            // The holder field tv_style is bound to the layout id tv_styles, and below it shows
            // the style name.
            holder.tv_style = (TextView) v.findViewById(R.id.tv_styles);
            holder.tv_material = (TextView) v.findViewById(R.id.tv_material);
            holder.tv_print = (TextView) v.findViewById(R.id.tv_print);
            holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
            holder.tv_packing = (TextView) v.findViewById(R.id.tv_packing);
            holder.tv_unitPrice = (TextView) v.findViewById(R.id.tv_unitPrice);
            holder.tv_button = (TextView) v.findViewById(R.id.tv_button);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Each detail needs a non-null product. The image path is appended to URL_FILE_HEAD and
        // loaded asynchronously with the base adapter's display options.
        ImageLoader.getInstance().displayImage(InterfaceFinals.URL_FILE_HEAD + mList.get(position).getProduct().getIconFrontTshirt_small(), holder.iv_pic, options);
        if (!TextUtils.isEmpty(mList.get(position).getProduct().getDescription())) {
            holder.tv_discript.setText(mList.get(position).getProduct().getDescription());
        } else {
            // Setting "" rather than skipping the view clears text left over from a recycled row's
            // earlier position.
            holder.tv_discript.setText("");
        }
        // A count of 2 shows as "2件"; the leading "" forces string concatenation whatever type
        // getCount returns.
        holder.tv_num.setText(""+mList.get(position).getCount()+"件");
        holder.tv_unitPrice.setText(mList.get(position).getAmount());
        holder.tv_sex.setText(mList.get(position).getSex());
        // tv_material is the view that receives the size value.
        holder.tv_material.setText(mList.get(position).getSize());
        holder.tv_print.setText(mList.get(position).getPrint());
        holder.tv_packing.setText(mList.get(position).getPack());
        holder.tv_style.setText(mList.get(position).getStyleName());


        return v;
    }

    /**
     * Holds the cached child views of one item_orderdetail row; it is kept in the row's tag.
     */
    protected class ViewHolder {
        private ImageView iv_pic;
        private TextView tv_discript;
        private TextView tv_num;
        private TextView tv_sex;
        private TextView tv_material;
        private TextView tv_style;
        private TextView tv_print;
        private TextView tv_price;
        private TextView tv_button;
        private TextView tv_packing;
        private TextView tv_unitPrice;
        private TextView tv_content;


    }


}
