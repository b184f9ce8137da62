package com.sellavex.view;

/**
 * Told when the user pulls a PullToRefreshBase far enough to refresh.
 */
public interface PullListener {
	void onRefresh();
}
