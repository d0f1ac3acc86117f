/*
 * Shows each InlayPicObj icon as a square tile one quarter of screenWidth wide, loading it from
 * URL_FILE_HEAD plus the icon path. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.InlayPicObj;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

public class InlayPicAdapter extends BaseListAdapter<InlayPicObj> {



    public InlayPicAdapter(Context context, ArrayList<InlayPicObj> picList) {
        super(context, picList, -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.inlaypic_imageview, null);
            holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Every picture is made square, screenWidth / 4 on each side with integer division. For
        // example, screenWidth = 1080 gives 270.
        ViewGroup.LayoutParams lp = holder.iv_pic.getLayoutParams();
        lp.height = screenWidth / 4;
        lp.width = screenWidth / 4;
        // Setting the parameters again makes the view lay itself out with the new size; changing
        // the fields alone does not.
        holder.iv_pic.setLayoutParams(lp);
        // The icon path is appended to URL_FILE_HEAD, so it must be a path relative to that base.
        displayImage(holder.iv_pic, InterfaceFinals.URL_FILE_HEAD + mList.get(position).getIcon(), 0);

        return v;
    }

    /**
     * Viewholder view填充数据
     */

    protected class ViewHolder {
        private ImageView iv_pic;
    }

}
