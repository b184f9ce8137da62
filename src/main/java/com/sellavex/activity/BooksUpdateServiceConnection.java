/*
 * Connection that binds ActMainBooks to the book update service. On bind it stores the service on
 * the activity and, if bookStore holds any books, queues one update task built from the updatable
 * books and the activity.
 */
package com.sellavex.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

import com.sellavex.service.CheckServiceBinder;
import com.sellavex.util.AppLog;
import com.sellavex.util.BookDownloadHelper;

final class BooksUpdateServiceConnection
  implements ServiceConnection
{
  final ActMainBooks books;

  BooksUpdateServiceConnection(ActMainBooks books)
  {
    this.books = books;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.books.updateService = ((CheckServiceBinder)service).getService();
    AppLog.log("onServiceConnected", String.valueOf(this.books.updateService == null));
    // With an empty shelf no task is queued, though the service is still stored.
    if (this.books.bookStore.getBookCount() > 0)
    {
      ArrayList bookList = this.books.bookStore.getUpdatableBooks();
      AppLog.d(ActMainBooks.TAG, "auto-updateService" + String.valueOf(this.books.updateService));
      AppLog.d(ActMainBooks.TAG, "\u81ea\u52a8-\u66f4\u65b0\u670d\u52a1");
      this.books.updateService.addUpdateTask(BookDownloadHelper.createBookUpdateTask(bookList, this.books));
    }
  }

  /**
   * Disconnect does nothing, so updateService keeps pointing at the last bound service.
   */
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
  }
}
