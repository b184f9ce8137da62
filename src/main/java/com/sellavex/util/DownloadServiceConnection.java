/*
 * Stores the bound DownloadService in ProApplication by casting the binder to
 * DownloadServiceBinder. A disconnect leaves the last stored service in place.
 */
package com.sellavex.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sellavex.app.ProApplication;
import com.sellavex.service.DownloadServiceBinder;

final class DownloadServiceConnection implements ServiceConnection {
	@Override
	public final void onServiceConnected(final ComponentName name,
			final IBinder service) {
		ProApplication.setDownloadService(((DownloadServiceBinder) service)
				.getService());
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
	}
}
