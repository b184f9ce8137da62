package com.sellavex.util;

import java.util.ArrayList;

/**
 * Runnable that replaces owner.results with what CacheCleaner.access$800 returns for owner.path
 * and hands them to owner.listener.
 */
final class ListRefreshTask implements Runnable {
	final CacheCleaner owner;

	ListRefreshTask(CacheCleaner owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.results = CacheCleaner.access$800(owner.path);
		if (owner.listener != null) {
			ChangeListener listener = owner.listener;
			ArrayList<CacheToken> tokens = owner.results;
			listener.onDataLoaded(tokens);
		}
	}
}
