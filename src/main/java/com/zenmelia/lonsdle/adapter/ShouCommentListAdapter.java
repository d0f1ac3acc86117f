/*
 * Shows each comment as the publisher's name followed by a colon, with the comment text next to
 * it. It reuses commentlist_item rows through a ViewHolder tag that caches the two text views.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.CommentsVo;

import java.util.ArrayList;

public class ShouCommentListAdapter extends BaseListAdapter<CommentsVo> {

    public ShouCommentListAdapter(Context context, ArrayList<CommentsVo> list) {
        super(context, list, -1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.commentlist_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.v("mlist", mList.size() + "");
        // The name is read through getPublisher(), so each comment needs a publisher object; the
        // added ':' makes the row read as "name: text".
        holder.tv_name.setText(mList.get(position).getPublisher().getName() + ":");
        holder.tv_data.setText(mList.get(position).getContent());

        return convertView;
    }

    private class ViewHolder {

        public TextView tv_name;
        public TextView tv_data;

    }

}
