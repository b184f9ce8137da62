package com.sellavex.util;

/**
 * Runnable that replaces owner.results with what DeleteFolderRemover.listDeletedFolders returns for
 * owner.path and hands them to owner.listener.
 */
final class LeftToDeleteReporter implements Runnable {
	final DeleteFolderRemover owner;

	LeftToDeleteReporter(DeleteFolderRemover owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.results = DeleteFolderRemover.listDeletedFolders(owner.path);
		if (owner.listener != null) {
			owner.listener.onLeftToDelete(owner.results);
		}
	}
}
