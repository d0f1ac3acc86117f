package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.R;

import java.util.ArrayList;

public class EditAdapter extends BaseListAdapter<String> {
    /**
     * The same list reference passed to super, used here to test whether an entry is empty.
     */
    ArrayList<String> list;


    public EditAdapter(Context context, ArrayList<String> list) {
        super(context, list, -1);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {

            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_publish, null);
            holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        if (!TextUtils.isEmpty(list.get(position))) {
            ImageLoader.getInstance().displayImage("file://" + mList.get(position), holder.iv_pic, options);

        } else {
            holder.iv_pic.setImageResource(R.drawable.add_icon);
        }


        return v;
    }


    /**
     * Viewholder view填充数据
     */

    protected class ViewHolder {
        private ImageView iv_pic;
    }
}
