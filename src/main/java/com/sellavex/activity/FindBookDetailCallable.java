package com.sellavex.activity;

import java.util.concurrent.Callable;

import org.json.JSONException;

import com.sellavex.api.NovelRepository;

/**
 * Loads a ranking page on a worker thread into groupItem, then posts message 11 to uiHandler for
 * the UI thread.
 */
final class FindBookDetailCallable implements Callable<Object>
{
  final ActFindBookDetail detail;

  FindBookDetailCallable(ActFindBookDetail detail)
  {
    this.detail = detail;
  }

  @Override
  public final Object call()
    throws JSONException
  {
    int groupType = this.detail.rank.rank_group_type;
    int childType = this.detail.rank.rank_child_type;
    int page = this.detail.page;
    this.detail.groupItem = NovelRepository.fetchRankDetail(groupType, childType, page);
    this.detail.uiHandler.obtainMessage(11).sendToTarget();
    return null;
  }
}
