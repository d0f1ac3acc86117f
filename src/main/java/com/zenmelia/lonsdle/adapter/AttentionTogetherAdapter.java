/*
 * Uses FansAdapter's row layout and binding unchanged for the followed-users list; only a
 * constructor is declared.
 */
package com.zenmelia.lonsdle.adapter;

import android.content.Context;

import com.zenmelia.lonsdle.obj.FriendsVo;

import java.util.ArrayList;

/**
 * 我关注的人：行与粉丝列表相同（头像、昵称、有新作品的标记和关注按钮）
 */
public class AttentionTogetherAdapter extends FansAdapter {

	public AttentionTogetherAdapter(Context context, ArrayList<FriendsVo> list) {
		super(context, list);
	}
}
