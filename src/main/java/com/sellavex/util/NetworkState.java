package com.sellavex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络状态: 0 移动网络, 1 WIFI, -1 未知或无网络
 */
public final class NetworkState {
	public static int networkType = -1;

	// Manifest receivers get no sticky broadcast at start, so the value is read once here.
	public static void init(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			networkType = -1;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			networkType = 0;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			networkType = 1;
		} else {
			networkType = -1;
		}
	}
}
