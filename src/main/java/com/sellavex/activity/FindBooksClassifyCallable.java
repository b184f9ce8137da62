package com.sellavex.activity;

import java.util.concurrent.Callable;

import org.json.JSONException;

import com.sellavex.api.NovelRepository;

/**
 * Fetches the classify list on a worker thread into classifyGroup, then sends message tabIndex with
 * page; case 1 of FindBooksMessageHandler reads classifyGroup.
 */
final class FindBooksClassifyCallable
  implements Callable<Object>
{
  final ActFindBooks books;
  private final int page;
  private final int tabIndex;

  FindBooksClassifyCallable(ActFindBooks books, int page, int tabIndex)
  {
    this.books = books;
    this.page = page;
    this.tabIndex = tabIndex;
  }

  @Override
  public final Object call()
    throws JSONException
  {
    this.books.classifyGroup = NovelRepository.fetchClassifyList();
    // The field is set before sending, so the handler sees the new data.
    this.books.handler.obtainMessage(this.tabIndex, Integer.valueOf(this.page)).sendToTarget();
    return null;
  }
}
