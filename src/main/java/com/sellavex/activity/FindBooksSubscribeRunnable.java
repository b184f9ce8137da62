/*
 * Runnable that sends message 10, carrying its SubscribeView, through ActFindBooks.handler, so the
 * view is stopped and refreshed on the handler's thread.
 */
package com.sellavex.activity;

import com.sellavex.view.SubscribeView;

final class FindBooksSubscribeRunnable
  implements Runnable
{
  final ActFindBooks books;
  private final SubscribeView view;

  FindBooksSubscribeRunnable(ActFindBooks books, SubscribeView view)
  {
    this.books = books;
    this.view = view;
  }

  @Override
  public final void run()
  {
    this.books.handler.obtainMessage(10, this.view).sendToTarget();
  }
}
