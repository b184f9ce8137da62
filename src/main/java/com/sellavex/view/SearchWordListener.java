package com.sellavex.view;

/**
 * Told by SearchPanel when a word is picked from the search history.
 */
public interface SearchWordListener {
	void applySearchWord(String word);
}
