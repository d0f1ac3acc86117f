/*
 * Lists coupons for choosing, each row showing a name, a discount amount, an end time and a check
 * box. The box's state is not kept in the rows but derived from the public markers list of
 * "id#name" keys on every bind, so a choice survives scrolling only if its key is in markers. Taps
 * on the whole row and changes to the box both go to the shared listener with the row position.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.CouponNoVo;

import java.util.ArrayList;

public class UseCouponAdapter extends BaseListAdapter<CouponNoVo> {
    public ArrayList<String> markers = new ArrayList<String>();

    public UseCouponAdapter(Context context, ArrayList<CouponNoVo> list) {
        super(context, list, -1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.chose_coupon_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            holder.ck_check = (CheckBox) convertView.findViewById(R.id.ck_check);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The whole row is a click target, so a tap outside the box still reaches the listener
        // with this position.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        // Cleared while the checked state is restored below, so restoring a recycled row's box
        // does not call the listener; it is attached again afterwards.
        holder.ck_check.setOnCheckedChangeListener(null);
        // 判断此项是否已被选中
        String mark = mList.get(position).gettId() + "#" + mList.get(position).getName();
        if (checkContains(mark)) {
            holder.ck_check.setChecked(true);
        } else {
            holder.ck_check.setChecked(false);
        }
        holder.ck_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onCustomerListener(buttonView, position);
                }
            }
        });
        holder.tv_name.setText(mList.get(position).getName());
        // The amount is wrapped in the discount label and currency sign, and the end time is
        // followed by the deadline suffix.
        holder.tv_money.setText("(优惠: ¥ " + mList.get(position).getAmount() + ")");
        holder.tv_data.setText(mList.get(position).getEndTime() + "截止");
        return convertView;
    }

    public class ViewHolder {
        public TextView  tv_name;
        public TextView  tv_money;
        public TextView  tv_data;
        public CheckBox  ck_check;
        public TextView  tv_number;
        public LinearLayout ll_item;
    }

    /**
     * Linear scan using equals. It returns false when markers is empty and stops at the first
     * match.
     */
    public boolean checkContains(String mark) {
        boolean contains = false;
        for (String member : markers) {
            if (mark.equals(member)) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
