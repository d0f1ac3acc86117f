/*
 * Presents a grid of packing option strings and highlights at most one of them. The selection
 * state is the pair is_show and pos. A cell is drawn selected, in the highlight color, only when
 * is_show is 1 and pos equals its position. Taps go to the base listener with the tapped position.
 */
package com.zenmelia.lonsdle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;

import java.util.ArrayList;

/**
 *包装选项adapter
 */
public class PackGridviewAdapter extends BaseListAdapter<String> {
    private Context context;
    /**
     * The defaults of 1 and 0 make the first option highlighted before any call to setIs_show.
     */
    private int is_show = 1;
    private int pos = 0;


    public PackGridviewAdapter(Context context, ArrayList<String> list) {
        super(context, list, -1);
        this.context = context;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.ima_lin, null);
            holder.tv_size = (TextView) v.findViewById(R.id.tv_size);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        if (is_show == 1 && pos == position) {
            holder.tv_size.setSelected(true);
            holder.tv_size.setTextColor(context.getResources().getColor(R.color.tfa4546));
        } else {
            holder.tv_size.setSelected(false);
            holder.tv_size.setTextColor(context.getResources().getColor(R.color.t646464));

        }

        holder.tv_size.setText(mList.get(position));
        holder.tv_size.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCustomerListener(v, position);
                }
            }
        });


        return v;
    }


    /**
     * This only changes stored state, so visible cells show the new choice once they are rebound,
     * for example by notifyDataSetChanged. setIs_show(1, 2) highlights the third option, and any
     * is_show other than 1 unhighlights all of them.
     */
    public void setIs_show(int is_show, int pos) {

        this.is_show = is_show;
        this.pos = pos;
    }

    private class ViewHolder {
        public TextView tv_size;
        private LinearLayout ll_size;


    }


}
