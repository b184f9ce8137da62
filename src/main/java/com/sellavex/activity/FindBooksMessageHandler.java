package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;

import com.sellavex.view.SubscribeView;

/**
 * Runs on the UI thread. what 0, 1 and 2 carry a page position for the rank, classify and label
 * data; 10 carries a SubscribeView to refresh.
 */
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
    // The visible tab is read once and passed along with the position.
    int currentItem = this.books.viewPager.getCurrentItem();
    switch (msg.what)
    {
    case 0:
    {
      int position = ((Integer)msg.obj).intValue();
      ActFindBooks.access$1300(this.books, this.books.rankGroup, position, currentItem);
      break;
    }
    case 1:
    {
      int position = ((Integer)msg.obj).intValue();
      ActFindBooks.access$1100(this.books, this.books.classifyGroup, position, currentItem);
      break;
    }
    case 2:
    {
      int position = ((Integer)msg.obj).intValue();
      ActFindBooks.access$1200(this.books, this.books.labelGroup, position, currentItem);
      break;
    }
    case 10:
    {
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
