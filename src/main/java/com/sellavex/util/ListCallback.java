package com.sellavex.util;

import java.util.ArrayList;

public interface ListCallback {

	/**
	 * Receives the list of CacheToken results once it has been loaded.
	 */
	void onDataLoaded(ArrayList<CacheToken> results);

}
