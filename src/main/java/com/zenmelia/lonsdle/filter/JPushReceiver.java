/*
 * Reacts only to the notification-opened action and ignores every other push intent.
 */
package com.zenmelia.lonsdle.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zenmelia.lonsdle.obj.JPush;
import com.zenmelia.lonsdle.ui.circle.CircleInformationActivity;
import com.zenmelia.lonsdle.ui.myinfo.MycreateActivity;

/**
 * 点开推送通知：附加数据带会员 id 的打开我的创作，只带圈子 id 的打开圈子。两个界面见 tag "1" 时从推送的附加数据取 id。
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// The extra JSON payload is parsed with Gson only to decide which screen to open.
			JPush jPush = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), JPush.class);
			// A null or empty consumer id chooses the circle screen; any other value chooses the
			// creation screen.
			Intent open = new Intent(context, TextUtils.isEmpty(jPush.getConsumerId())
					? CircleInformationActivity.class : MycreateActivity.class);
			// All push extras are copied, so the target screen can read the same JSON itself.
			open.putExtras(intent.getExtras());
			open.putExtra("tag", "1");
			// Required because a broadcast receiver's context is not an activity, and Android
			// refuses to start an activity from it without a new task.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(open);
		}
	}
}
