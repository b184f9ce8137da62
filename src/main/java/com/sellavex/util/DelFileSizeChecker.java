package com.sellavex.util;

/**
 * Runnable that stores the result of CacheCleaner.hasDeletedBytes for owner.path in owner.overSize
 * and logs it.
 */
final class DelFileSizeChecker implements Runnable {
	final CacheCleaner owner;

	DelFileSizeChecker(CacheCleaner owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.overSize = CacheCleaner.hasDeletedBytes(owner.path);
		AppLog.debug(CacheCleaner.logTag, "isDelFileSizeOver " + owner.overSize);
	}
}
