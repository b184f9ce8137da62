/*
 * Connection for the download service. On bind it stores the service on ActMain, shows the loading
 * state only while the service has an active task, and publishes the service through
 * ProApplication.
 */
package com.sellavex.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sellavex.app.ProApplication;
import com.sellavex.service.DownloadServiceBinder;

final class MainDownloadServiceConnection
  implements ServiceConnection
{
  final ActMain main;

  MainDownloadServiceConnection(ActMain main)
  {
    this.main = main;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.main.downloadService = ((DownloadServiceBinder)service).getService();
    if (this.main.downloadService != null)
    {
      if (this.main.downloadService.hasActiveTask())
        this.main.setLoading(true);
      else
        this.main.setLoading(false);
    }
    // Runs even when getService returned null, in which case null is published.
    ProApplication.setDownloadService(this.main.downloadService);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
  }
}
