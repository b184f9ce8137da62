package com.sellavex.util;

import java.util.ArrayList;

/**
 * Told what CacheCleaner found left to delete after its run.
 */
public interface LeftToDeleteListener {
	void onLeftToDelete(ArrayList<CacheToken> leftToDelete);
}
