/*
 * Binds FriendsVo items to follow-list rows showing the name, avatar, a follow toggle and a "new"
 * badge. A tap on the toggle goes to listener.onCustomerListener with the row position. The
 * attentionState set through check() is applied first, but each item's isAttention then sets the
 * toggle's final state.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.FriendsVo;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

public class FansAdapter extends BaseListAdapter<FriendsVo> {

    /**
     * Set through check(). 1 clears the toggle's selected state and 2 sets it; other values leave
     * it as it is.
     */
    private int attentionState;

    public FansAdapter(Context context, ArrayList<FriendsVo> list) {
        super(context, list, -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {

            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_attentiontogether, null);
            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            holder.iv_touxiang = (ImageView) v.findViewById(R.id.iv_touxiang);
            holder.iv_attention = (ImageView) v.findViewById(R.id.iv_attention);
            holder.iv_new = (ImageView) v.findViewById(R.id.iv_new);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        if (attentionState == 1) {
            holder.iv_attention.setSelected(false);
        } else if (attentionState == 2) {
            holder.iv_attention.setSelected(true);
        }
        // Both branches set the state, so the item's isAttention always decides the final state.
        // "1" shows the toggle unselected, and any other value, null included, shows it selected.
        if ("1".equals(mList.get(position).getIsAttention())) {
            holder.iv_attention.setSelected(false);
        } else {
            holder.iv_attention.setSelected(true);

        }

        holder.tv_name.setText(mList.get(position).getName());


        // Only a null icon falls back to the built-in drawable. An empty icon still goes to
        // displayImage with the bare URL_FILE_HEAD.
        if (mList.get(position).getIcon() != null) {
            displayImage(holder.iv_touxiang, InterfaceFinals.URL_FILE_HEAD + mList.get(position).getIcon(), 10);
        } else {
            holder.iv_touxiang.setImageResource(R.drawable.tu);
        }

        // Created again on each bind, so a recycled row reports its current position.
        holder.iv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }

            }
        });
        // Hidden again otherwise, since a recycled row keeps the badge of the fan it showed before.
        if (mList.get(position).getProductNew() != null) {
            if (mList.get(position).getProductNew().equals("1")) {
                holder.iv_new.setVisibility(View.VISIBLE);

            } else {
                holder.iv_new.setVisibility(View.GONE);
            }

        } else {
            holder.iv_new.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Viewholder view填充数据
     */

    private class ViewHolder {


        public TextView tv_name;

        public ImageView iv_touxiang;
        public ImageView iv_attention, iv_new;


    }

    /**
     * Stores the state read by getView; it shows only when rows are bound again.
     */
    public void check(int state) {

        this.attentionState = state;
    }

}
