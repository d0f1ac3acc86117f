/*
 * Lists users found by a phone search, reusing recycled rows through a ViewHolder kept as the
 * row's tag. Each bind sets the nickname and mobile number, then loads the avatar from the file
 * host with rounding of 10, or shows a placeholder when the icon is null.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.obj.ConsumerVo;

import java.util.ArrayList;

/**
 * 按手机号搜到的用户：头像、昵称、手机号
 */
public class AddFriendsListAdapter extends BaseListAdapter<ConsumerVo> {

	public AddFriendsListAdapter(Context context, ArrayList<ConsumerVo> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the list applies its own layout params to the row.
			v = mInflater.inflate(R.layout.lv_item_friends, null);
			holder.iv_touxiang = (ImageView) v.findViewById(R.id.iv_touxiang);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) v.findViewById(R.id.tv_phone);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		ConsumerVo consumer = mList.get(position);
		holder.tv_name.setText(consumer.getName());
		holder.tv_phone.setText(consumer.getMobile());
		if (consumer.getIcon() != null) {
			displayImage(holder.iv_touxiang, InterfaceFinals.URL_FILE_HEAD + consumer.getIcon(), 10);
		} else {
			// Set explicitly because a recycled row may still show the previous user's avatar.
			holder.iv_touxiang.setImageResource(R.drawable.tu);
		}
		return v;
	}

	private class ViewHolder {
		public ImageView iv_touxiang;
		public TextView tv_name, tv_phone;
	}
}
