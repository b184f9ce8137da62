/*
 * Starts CheckNovelUpdateService with the check-update action for any broadcast this receiver
 * gets, since the incoming action is never checked.
 */
package com.sellavex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellavex.service.CheckNovelUpdateService;

/**
 * 接收系统开机广播，开机后由后台service检查小说更新
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mIntent = new Intent(context, CheckNovelUpdateService.class);
		// The service is told apart by this action string; ConnectionChangeReceiver sends the same
		// one.
		mIntent.setAction("com.sellavex.action_check_update");
		context.startService(mIntent);
	}

}
