package com.sellavex.util;

import java.util.ArrayList;

public interface ListCallback extends ChangeListener {

	/**
	 * Receives the list of CacheToken results once it has been loaded.
	 */
	void onDataLoaded(ArrayList<CacheToken> results);

}
