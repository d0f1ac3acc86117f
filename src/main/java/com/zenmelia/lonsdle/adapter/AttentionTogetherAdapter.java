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
 * 我关注的人：头像、昵称、有新作品的标记和关注按钮，点关注按钮回调 listener
 */
public class AttentionTogetherAdapter extends BaseListAdapter<FriendsVo> {

	/**
	 * check() 设置：1 关注按钮不选中，2 选中；getView 里随后按每条的 isAttention 再设
	 */
	private int attentionState;

	public AttentionTogetherAdapter(Context context, ArrayList<FriendsVo> list) {
		super(context, list, -1);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_attentiontogether, null);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.iv_touxiang = (ImageView) v.findViewById(R.id.iv_touxiang);
			holder.iv_attention = (ImageView) v.findViewById(R.id.iv_attention);
			holder.iv_new = (ImageView) v.findViewById(R.id.iv_new);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		FriendsVo friend = mList.get(position);
		if (attentionState == 1) {
			holder.iv_attention.setSelected(false);
		} else if (attentionState == 2) {
			holder.iv_attention.setSelected(true);
		}
		// 已关注（"1"）不选中，显示取消关注；其它选中，显示关注
		holder.iv_attention.setSelected(!"1".equals(friend.getIsAttention()));
		holder.tv_name.setText(friend.getName());
		if (friend.getIcon() != null) {
			displayImage(holder.iv_touxiang, InterfaceFinals.URL_FILE_HEAD + friend.getIcon(), 10);
		} else {
			holder.iv_touxiang.setImageResource(R.drawable.tu);
		}
		// 有新作品
		holder.iv_new.setVisibility("1".equals(friend.getProductNew()) ? View.VISIBLE : View.GONE);
		holder.iv_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return v;
	}

	public void check(int state) {
		this.attentionState = state;
	}

	private class ViewHolder {
		public TextView tv_name;
		public ImageView iv_touxiang;
		public ImageView iv_attention, iv_new;
	}
}
