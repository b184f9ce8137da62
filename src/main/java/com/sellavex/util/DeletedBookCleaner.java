package com.sellavex.util;

import android.content.Context;

import com.sellavex.stats.StoragePaths;

/**
 * Run when the shelf opens: clears away, in the background, the book folders that deleting books
 * left in StoragePaths.bookDir. callback, when set, is told once nothing is left.
 */
public final class DeletedBookCleaner {
	CompleteListener callback;

	public DeletedBookCleaner(Context context) {
	}

	public void start() {
		new DeleteFolderRemover(StoragePaths.bookDir, new DeleteResultListener(this)).start();
	}
}
