package com.sellavex.activity;

import java.util.concurrent.Callable;

import org.json.JSONException;

import com.sellavex.api.NovelRepository;

/**
 * Fetches the classify list on a worker thread into classifyGroup, then sends message value2 with
 * value; case 1 of FindBooksMessageHandler reads classifyGroup.
 */
final class FindBooksSecondPageCallable
  implements Callable<Object>
{
  final ActFindBooks books;
  private final int value;
  private final int value2;

  FindBooksSecondPageCallable(ActFindBooks books, int value, int value2)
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
    findBooks.classifyGroup = NovelRepository.fetchClassifyList();
    // The field is set before sending, so the handler sees the new data.
    this.books.handler4.obtainMessage(this.value2, Integer.valueOf(this.value)).sendToTarget();
    return null;
  }
}
