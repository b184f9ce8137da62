package com.sellavex.activity;

import com.sellavex.view.PullListener;

final class MainPullListener
  implements PullListener
{
  final ActMain main;

  MainPullListener(ActMain main)
  {
    this.main = main;
  }

  @Override
  public final void onRefresh()
  {
    // A pull that started a refresh goes through onPullRefresh; otherwise the shelf is just
    // reloaded.
    if (this.main.refreshList.isRefreshing())
      this.main.onPullRefresh();
    else
      this.main.refreshBookList();
  }
}
