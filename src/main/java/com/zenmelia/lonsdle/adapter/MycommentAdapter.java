/*
 * Binds each CommentsVo to an item_mycomment row showing the publisher's name and avatar, the
 * comment text, its formatted creation time and a thumbnail of the commented product. Clicks on
 * the avatar and on the delete area both go to the base adapter's listener with the row position,
 * so the receiver tells them apart by the clicked view. A recycled row keeps its ViewHolder in the
 * view tag, so only the first bind of a view does the lookups.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.obj.CommentsVo;
import com.zenmelia.lonsdle.util.DateUtil;
import com.zenmelia.lonsdle.finals.InterfaceFinals;

import java.util.ArrayList;

public class MycommentAdapter extends BaseListAdapter<CommentsVo> {

    private Context context;

    public MycommentAdapter(Context context, ArrayList<CommentsVo> list) {
        super(context, list, -1);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_mycomment, null);
            holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
            holder.tv_data = (TextView) v.findViewById(R.id.tv_data);
            holder.iv_left = (ImageView) v.findViewById(R.id.iv_left);
            holder.iv_right = (ImageView) v.findViewById(R.id.iv_right);
            holder.delete_button = (RelativeLayout) v.findViewById(R.id.delete_button);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // createTime must hold a decimal integer string, because Long.parseLong throws
        // NumberFormatException on anything else. The number is then rendered with a fixed
        // year-month-day and hour-minute pattern.
        long date = Long.parseLong(mList.get(position).getCreateTime());
        holder.tv_data.setText(DateUtil.format(date,"yyyy-MM-dd   HH:mm"));

        // Listeners are replaced on every bind because a recycled view is reused for other
        // positions, and each closure must report the position the row currently shows.
        holder.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCustomerListener(v, position);
                }

            }
        });
        holder.delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCustomerListener(v, position);
                }

            }
        });
        holder.tv_name.setText(mList.get(position).getPublisher().getName());
        holder.tv_content.setText(mList.get(position).getContent());
        // Each comment needs a non-null publisher and product here. An empty avatar path falls
        // back to a bundled drawable instead of a server URL.
        if (!TextUtils.isEmpty(mList.get(position).getPublisher().getIcon())) {
            displayImage(holder.iv_left, InterfaceFinals.URL_FILE_HEAD + mList.get(position).getPublisher().getIcon(), 10);
        } else {
            holder.iv_left.setImageResource(R.drawable.tu);
        }
        if (!TextUtils.isEmpty(mList.get(position).getProductVo().getIconFrontTshirt_small())) {
            ImageLoader.getInstance().displayImage(InterfaceFinals.URL_FILE_HEAD + mList.get(position).getProductVo().getIconFrontTshirt_small(), holder.iv_right, options);
        } else {
            // Cancelling the pending load first stops an image requested for this view's earlier
            // position from arriving after the view has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_right);
            holder.iv_right.setImageDrawable(null);
        }

        return v;
    }

    protected class ViewHolder {
        private ImageView iv_left;
        private ImageView iv_right;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_data;
        private RelativeLayout delete_button;

    }


}
