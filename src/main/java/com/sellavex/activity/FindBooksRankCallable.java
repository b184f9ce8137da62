package com.sellavex.activity;

import java.util.concurrent.Callable;

import org.json.JSONException;

import com.sellavex.api.NovelRepository;

/**
 * Fetches the ranking list on a worker thread into rankGroup, then sends message tabIndex with
 * page; case 0 of FindBooksMessageHandler reads rankGroup.
 */
final class FindBooksRankCallable
  implements Callable<Object>
{
  final ActFindBooks books;
  private final int page;
  private final int tabIndex;

  FindBooksRankCallable(ActFindBooks books, int page, int tabIndex)
  {
    this.books = books;
    this.page = page;
    this.tabIndex = tabIndex;
  }

  @Override
  public final Object call()
    throws JSONException
  {
    this.books.rankGroup = NovelRepository.fetchRankList();
    // The field is set before sending, so the handler sees the new data.
    this.books.handler.obtainMessage(this.tabIndex, Integer.valueOf(this.page)).sendToTarget();
    return null;
  }
}
