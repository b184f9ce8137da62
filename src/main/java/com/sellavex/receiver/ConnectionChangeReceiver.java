/*
 * Reacts only to connectivity-change broadcasts. It records the kind of active network in the
 * shared static NetworkState.networkType (0 mobile, 1 Wi-Fi, -1 other or none), which other code
 * can read. When the network is connected, it starts CheckNovelUpdateService with the same
 * check-update action that BootReceiver sends.
 */
package com.sellavex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellavex.service.CheckNovelUpdateService;
import com.sellavex.util.AppLog;
import com.sellavex.util.NetworkState;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static final String TAG = ConnectionChangeReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			AppLog.info(TAG, "ConnectivityReceiver.onReceive()...");
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null when there is no default network, which is handled by the else branch below.
			NetworkInfo info = connManager.getActiveNetworkInfo();// 获取网络连接的信息
			if (info != null) {// 判断是否有网络
				// The type is stored even when the network is only connecting, so networkType can
				// say Wi-Fi before the update check is allowed to run.
				int type = info.getType();
				// 0: 移动网络, 1: WIFI, -1: 未知或无网络
				if (type == ConnectivityManager.TYPE_MOBILE) {
					NetworkState.networkType = 0;
				} else if (type == ConnectivityManager.TYPE_WIFI) {
					NetworkState.networkType = 1;
				} else {
					NetworkState.networkType = -1;
				}
				AppLog.info(TAG, "Network Type  = " + info.getTypeName());
				AppLog.info(TAG, "Network State = " + info.getState());
				
				// Each broadcast that finds a connected network starts the service again, so
				// several changes in a row can each start a check.
				if (info.isConnected()) { // 判断是否正在使用网络
					AppLog.info(TAG, "Network connected");
					Intent mIntent = new Intent(context, CheckNovelUpdateService.class);
					mIntent.setAction("com.sellavex.action_check_update");
					context.startService(mIntent);
				}
			} else {
				AppLog.error(TAG, "Network unavailable");
				// Reset here too, so a lost network never leaves the last Wi-Fi or mobile value in
				// place.
				NetworkState.networkType = -1;
			}
		}
	}
}
