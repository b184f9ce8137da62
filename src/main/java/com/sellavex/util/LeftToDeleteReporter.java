package com.sellavex.util;

/**
 * Runnable that replaces owner.results with what CacheCleaner.listDeletedFolders returns for
 * owner.path and hands them to owner.listener.
 */
final class LeftToDeleteReporter implements Runnable {
	final CacheCleaner owner;

	LeftToDeleteReporter(CacheCleaner owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.results = CacheCleaner.listDeletedFolders(owner.path);
		if (owner.listener != null) {
			owner.listener.onLeftToDelete(owner.results);
		}
	}
}
