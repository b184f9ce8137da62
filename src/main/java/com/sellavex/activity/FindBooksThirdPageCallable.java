package com.sellavex.activity;

import java.util.concurrent.Callable;

import org.json.JSONException;

import com.sellavex.api.NovelRepository;

/**
 * Fetches hot labels for value on a worker thread into labelGroup, then sends message value2 with
 * the same value; case 2 reads labelGroup.
 */
final class FindBooksThirdPageCallable
  implements Callable<Object>
{
  final ActFindBooks books;
  private final int value;
  private final int value2;

  FindBooksThirdPageCallable(ActFindBooks books, int value, int value2)
  {
    this.books = books;
    this.value = value;
    this.value2 = value2;
  }

  @Override
  public final Object call()
    throws JSONException
  {
    ActFindBooks findBooks = this.books;
    int value = this.value;
    int pageSize = this.books.pageSize;
    findBooks.labelGroup = NovelRepository.fetchHotLabels(value);
    // The field is set before sending, so the handler sees the new data.
    this.books.handler4.obtainMessage(this.value2, Integer.valueOf(this.value)).sendToTarget();
    return null;
  }
}
