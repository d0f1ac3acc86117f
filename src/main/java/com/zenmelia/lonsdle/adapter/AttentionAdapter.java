/*
 * Shows registered contacts as rows under letter headers, using the pin value of each item. A row
 * shows a header only when its pin differs from the previous row's, so the list must arrive sorted
 * by pin. Each bind sets the nickname, the contact-book name, the avatar and the follow-state
 * icon. Taps on the avatar and the follow button report the row position to one shared listener,
 * which tells them apart by the clicked view.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.lonsdle.R;
import com.zenmelia.lonsdle.finals.InterfaceFinals;
import com.zenmelia.lonsdle.obj.FriendsVo;

import java.util.ArrayList;

/**
 * 通讯录里已注册的好友，按拼音首字母分组；点头像（iv_left）、关注按钮（iv_right1）回调 listener
 */
public class AttentionAdapter extends BaseListAdapter<FriendsVo> {

	public AttentionAdapter(Context context, ArrayList<FriendsVo> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_mail, null);
			holder.tv_letter = (TextView) v.findViewById(R.id.tv_letter);
			holder.iv_left = (ImageView) v.findViewById(R.id.iv_left);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_mailName = (TextView) v.findViewById(R.id.tv_mailName);
			holder.iv_right1 = (ImageView) v.findViewById(R.id.iv_right1);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// The header check below compares pins with the previous row: for pins A, A, B, headers
		// appear on rows 0 and 2 and are hidden on row 1.
		FriendsVo friend = mList.get(position);
		// 每组第一条显示首字母
		if (position == 0 || !friend.getPin().equals(mList.get(position - 1).getPin())) {
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(friend.getPin());
		} else {
			// GONE rather than INVISIBLE, so rows inside a group take no header space, and a
			// recycled header row gets reset.
			holder.tv_letter.setVisibility(View.GONE);
		}
		holder.tv_name.setText(friend.getName());
		holder.tv_mailName.setText(friend.getPhoneName());
		if (friend.getIcon() != null) {
			displayImage(holder.iv_left, InterfaceFinals.URL_FILE_HEAD + friend.getIcon(), 10);
		} else {
			holder.iv_left.setImageResource(R.drawable.tu);
		}
		// 已关注（"1"）显示取消关注
		if ("1".equals(friend.getIsAttention())) {
			// Only the exact string "1" selects this icon; null or any other value falls through
			// to the follow icon.
			holder.iv_right1.setImageResource(R.drawable.cancelattention);
		} else {
			holder.iv_right1.setImageResource(R.drawable.attention);
		}
		// Rebuilt on every bind so it captures the current position; reusing a recycled row's old
		// listener would report a stale row.
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps do nothing until setOnCustomListener has been called.
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		};
		holder.iv_left.setOnClickListener(click);
		holder.iv_right1.setOnClickListener(click);
		return v;
	}

	private class ViewHolder {
		public TextView tv_letter, tv_name, tv_mailName;
		public ImageView iv_left, iv_right1;
	}
}
