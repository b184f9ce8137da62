package com.sellavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The download manager's connectivity receiver: records whether the device is offline and redraws
 * the list.
 */
final class DownloadNetworkReceiver extends BroadcastReceiver {
	final ActDownloadManager activity;

	DownloadNetworkReceiver(ActDownloadManager activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		activity.offline = info == null || !info.isConnected();
		activity.refreshList();
	}
}
