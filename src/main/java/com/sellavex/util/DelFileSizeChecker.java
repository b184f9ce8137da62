package com.sellavex.util;

/**
 * Runnable that stores the result of DeleteFolderRemover.hasDeletedBytes for owner.path in
 * owner.hasBytesToDelete and logs it.
 */
final class DelFileSizeChecker implements Runnable {
	final DeleteFolderRemover owner;

	DelFileSizeChecker(DeleteFolderRemover owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.hasBytesToDelete = DeleteFolderRemover.hasDeletedBytes(owner.path);
		AppLog.debug(DeleteFolderRemover.logTag, "isDelFileSizeOver " + owner.hasBytesToDelete);
	}
}
