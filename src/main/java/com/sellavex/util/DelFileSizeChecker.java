package com.sellavex.util;

/**
 * Runnable that stores the result of CacheCleaner.access$1400 for owner.path in owner.overSize and
 * logs it.
 */
final class DelFileSizeChecker implements Runnable {
	final CacheCleaner owner;

	DelFileSizeChecker(CacheCleaner owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		boolean isDelFileSizeOver = CacheCleaner.access$1400(owner, owner.path);
		if (isDelFileSizeOver) {
			owner.overSize = true;
		} else {
			owner.overSize = false;
		}
		if (owner.token != null) {
			CacheToken token = owner.token;
			boolean isOver = owner.overSize;
		}
		AppLog.debug(CacheCleaner.logTag, "isDelFileSizeOver " + owner.overSize);
	}
}
