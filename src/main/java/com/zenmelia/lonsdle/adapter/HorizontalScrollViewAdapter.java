/*
 * Shows gallery images from server-relative paths. getView ignores convertView and inflates a new
 * item for every position, then loads URL_FILE_HEAD plus the path through ImageLoader with the
 * inherited options.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

public class HorizontalScrollViewAdapter extends BaseListAdapter<String> {


    /**
     * The constructor is protected, so only subclasses and classes in this package can create the
     * adapter.
     */
    protected HorizontalScrollViewAdapter(Context context, ArrayList<String> list) {
        super(context, list, -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false gives the item the parent's layout parameters
        // without attaching it. The list itself attaches the returned view.
        View view = mInflater.inflate(R.layout.activity_index_gallery_item, parent, false);
        ImageView iv = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);

        ImageLoader.getInstance().displayImage(InterfaceFinals.URL_FILE_HEAD + mList.get(position), iv, options);
        return view;
    }

    /**
     * Only calls the superclass, so it behaves like the inherited method.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
