/*
 * Links the shelf activity to the download service. On connect it stores the service on the
 * activity, sets the loading indicator from whether a task is active, and publishes the service to
 * the application.
 */
package com.sellavex.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sellavex.app.ProApplication;
import com.sellavex.service.DownloadServiceBinder;

final class BooksDownloadServiceConnection implements ServiceConnection {
   final ActMainBooks books;

   BooksDownloadServiceConnection(ActMainBooks books) {
      this.books = books;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      // The binder must be a DownloadServiceBinder, or the cast throws ClassCastException.
      this.books.downloadService = ((DownloadServiceBinder)binder).getService();
      if(this.books.downloadService != null) {
         if(this.books.downloadService.hasActiveTask()) {
            this.books.setLoading(true);
         } else {
            this.books.setLoading(false);
         }
      }

      // This is called even when getService returned null.
      ProApplication.setDownloadService(this.books.downloadService);
   }

   /**
    * Disconnection leaves downloadService and the application's reference unchanged.
    */
   @Override
   public final void onServiceDisconnected(ComponentName name) {
   }
}
