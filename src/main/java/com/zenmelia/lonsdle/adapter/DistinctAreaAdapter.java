/*
 * Shows the name of each DistinctListObj in an item_thearea row. A row is inflated only when no
 * recycled view is offered, and its TextView is cached in a ViewHolder kept as the view's tag.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.DistinctListObj;

import java.util.ArrayList;

public class DistinctAreaAdapter extends BaseListAdapter<DistinctListObj> {



    public DistinctAreaAdapter(Context context, ArrayList<DistinctListObj> list) {
        super(context, list, -1);
      
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // Only a new row is inflated. A recycled row gets its cached TextView back from the tag.
        if (v == null) {

            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_thearea, null);
            holder.tv_area = (TextView) v.findViewById(R.id.tv_area);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        
        // The text is replaced on every bind, so a recycled row never keeps the previous area's
        // name.
        holder.tv_area.setText(mList.get(position).getName());




        return v;
    }


    /**
     * Viewholder view填充数据
     */

    protected class ViewHolder {
        private TextView tv_area;
    }
}
