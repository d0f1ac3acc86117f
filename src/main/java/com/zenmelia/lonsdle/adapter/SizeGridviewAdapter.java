/*
 * Shows a grid of size labels in which one position can be highlighted. When is_show is 1, the
 * cell at pos is marked selected and gets color tfa4546, and every other cell gets t646464.
 * Tapping a label sends the view and position to the shared listener; the highlight moves only
 * through setIs_show and a rebind. The defaults, is_show 1 and pos 0, highlight the first size
 * before any choice.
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

public class SizeGridviewAdapter extends BaseListAdapter<String> {
    private Context context;
    private int is_show = 1;
    private int pos=0;
    public SizeGridviewAdapter(Context context, ArrayList<String> list) {
        super(context, list, -1);
        this.context = context;

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ima_lin, null);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the selected state and the color, because a recycled cell may still
        // carry the previous highlight.
        if (is_show == 1&&pos==position) {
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
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }

            }
        });

        return convertView;
    }

    /**
     * Any is_show other than 1 clears the highlight from every cell; for example, setIs_show(0, 2)
     * leaves no size selected.
     */
    public void setIs_show(int is_show,int pos) {
        this.is_show = is_show;
        this.pos=pos;
    }

    private class ViewHolder {
        public TextView   tv_size;
        private LinearLayout ll_size;
    }

}
