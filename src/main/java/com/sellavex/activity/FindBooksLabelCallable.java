package com.sellavex.activity;

import java.util.concurrent.Callable;

import org.json.JSONException;

import com.sellavex.api.NovelRepository;

/**
 * Fetches hot labels for page on a worker thread into labelGroup, then sends message tabIndex with
 * the same page; case 2 reads labelGroup.
 */
final class FindBooksLabelCallable
  implements Callable<Object>
{
  final ActFindBooks books;
  private final int page;
  private final int tabIndex;

  FindBooksLabelCallable(ActFindBooks books, int page, int tabIndex)
  {
    this.books = books;
    this.page = page;
    this.tabIndex = tabIndex;
  }

  @Override
  public final Object call()
    throws JSONException
  {
    this.books.labelGroup = NovelRepository.fetchHotLabels(this.page);
    // The field is set before sending, so the handler sees the new data.
    this.books.handler.obtainMessage(this.tabIndex, Integer.valueOf(this.page)).sendToTarget();
    return null;
  }
}
