/*
 * Lists discount tiers, one text row per DiscountInfo, in the form "name:  享受N折优惠". The tier whose
 * name equals the level passed to the constructor is drawn in light red, and all others in the
 * grey t666666 color. Recycled rows are reused through a ViewHolder kept in the view's tag.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.DiscountInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DiscountInfoAdapter extends BaseListAdapter<DiscountInfo> {

    private Context context;

    /**
     * Fixed at construction, so highlighting a different tier needs a new adapter.
     */
    private String currentLevle = "";

    public DiscountInfoAdapter(Context context, ArrayList<DiscountInfo> list, String currentLevle) {
        super(context, list, -1);
        this.currentLevle = currentLevle;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.discount_item, null);
            holder.content = (TextView) v.findViewById(R.id.discount_text_item);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // A null tier name makes this line throw. A null currentLevle never matches, so no row is
        // highlighted.
        if (mList.get(position).getName().equals(currentLevle)) {
            // The color is set in both branches, because a recycled row keeps the color of the
            // tier it showed before.
            holder.content.setTextColor(context.getResources().getColor(R.color.light_red_color));
        } else {
            holder.content.setTextColor(context.getResources().getColor(R.color.t666666));
        }
        // The rate must be an integer string. It is shown in tenths, so a rate of "85" reads
        // "8.5折" and "90" reads "9折".
        holder.content.setText(mList.get(position).getName() + ":  享受" + new DecimalFormat("0.#").format(Integer.valueOf(mList.get(position).getRate()) / 10.0) + "折优惠");
        return v;
    }

    /**
     * Viewholder view填充数据
     */
    private class ViewHolder {
        private TextView content;
    }

}
