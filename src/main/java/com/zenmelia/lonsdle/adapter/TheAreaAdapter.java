/*
 * Lists provinces by name, one item_thearea row each. Rows are reused through a ViewHolder tag
 * that caches the single text view, so only the name text changes per bind.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.ProvinceListObj;

import java.util.ArrayList;

public class TheAreaAdapter extends BaseListAdapter<ProvinceListObj> {
    public TheAreaAdapter(Context context, ArrayList<ProvinceListObj> list) {
        super(context, list, -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the list hands over no recycled view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_thearea, null);
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_area.setText(mList.get(position).getName());
        return convertView;
    }

    protected class ViewHolder {
        private TextView tv_area;
    }
}
