/*
 * Connection that binds ActMain to the book update service. On bind it stores the service and, if
 * bookStore holds any books, queues one update task made from the updatable books and the
 * activity.
 */
package com.sellavex.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

import com.sellavex.service.CheckServiceBinder;
import com.sellavex.util.AppLog;
import com.sellavex.util.BookDownloadHelper;

final class MainUpdateServiceConnection
  implements ServiceConnection
{
  final ActMain main;

  MainUpdateServiceConnection(ActMain main)
  {
    this.main = main;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.main.updateService = ((CheckServiceBinder)service).getService();
    AppLog.log("onServiceConnected", String.valueOf(this.main.updateService == null));
    if (this.main.bookStore.getBookCount() > 0)
    {
      ArrayList bookList = this.main.bookStore.getUpdatableBooks();
      AppLog.d(ActMain.TAG, "auto-updateService" + String.valueOf(this.main.updateService));
      AppLog.d(ActMain.TAG, "\u81ea\u52a8-\u66f4\u65b0\u670d\u52a1");
      // Relies on getService having returned a service; the log line above only records whether it
      // was null.
      this.main.updateService.addUpdateTask(BookDownloadHelper.createBookUpdateTask(bookList, this.main));
    }
  }

  /**
   * Disconnect leaves updateService pointing at the last bound service.
   */
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
  }
}
