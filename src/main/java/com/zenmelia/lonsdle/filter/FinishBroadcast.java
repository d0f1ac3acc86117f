/*
 * Finishes the Activity that registered this receiver when the finish-all action from OtherFinals
 * arrives; the context is cast, so an Activity must register it.
 */
package com.zenmelia.lonsdle.filter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmelia.lonsdle.finals.OtherFinals;

public class FinishBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (OtherFinals.BROAD_ACTION.equals(intent.getAction())) {
			((Activity) context).finish();
		}
	}

}
