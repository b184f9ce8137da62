/*
 * Handler callback on ActFindBooks that routes loaded data to the right tab. What codes 0, 1 and 2
 * pass the position in msg.obj to the rank, classify or label callback, and code 10 ends a
 * SubscribeView's loading state and refreshes it. Every message is reported handled.
 */
package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;

import com.sellavex.view.SubscribeView;

final class FindBooksMessageHandler
  implements Handler.Callback
{
  final ActFindBooks books;

  FindBooksMessageHandler(ActFindBooks books)
  {
    this.books = books;
  }

  @Override
  public final boolean handleMessage(Message msg)
  {
    // what 0, 1 and 2 is the tab that asked, passed along with the position.
    int tabIndex = msg.what;
    switch (msg.what)
    {
    case 0:
    {
      // For codes 0 to 2, msg.obj must be an Integer or the cast fails.
      int position = ((Integer)msg.obj).intValue();
      this.books.onRankLoaded(this.books.rankGroup, position, tabIndex);
      break;
    }
    case 1:
    {
      int position = ((Integer)msg.obj).intValue();
      this.books.onClassifyLoaded(this.books.classifyGroup, position, tabIndex);
      break;
    }
    case 2:
    {
      int position = ((Integer)msg.obj).intValue();
      this.books.onLabelsLoaded(this.books.labelGroup, position, tabIndex);
      break;
    }
    case 10:
    {
      // Sent by FindBooksSubscribeRunnable with the view as obj.
      SubscribeView subscribeView = (SubscribeView)msg.obj;
      subscribeView.stopLoading();
      subscribeView.refresh();
      break;
    }
    default:
      break;
    }
    return true;
  }
}
