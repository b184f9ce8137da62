/*
 * Serializable entry for one category in a browse listing: name, top book, book count kept as
 * text, and cover URL.
 */
package com.sellavex.bean;

import java.io.Serializable;

public class FindBookClassify implements Serializable ,Comparable {

	/**
	 * 发现
	 */
	private static final long serialVersionUID = 6350213287263229912L;
	public int group_type;
	public String classify_name = "";
	public String classify_top_book_name = "";
	public String classify_book_count;
	public String classify_cover_url = "";
	
	/**
	 * Every pair compares as equal, so a stable sort keeps the list's order.
	 */
	public int compareTo(FindBookClassify other) {
		return 0;
	}

	@Override
	public int compareTo(Object another) {
		// Overload resolution calls the typed compareTo above, so this does not recurse; any other
		// argument type throws ClassCastException.
		FindBookClassify temp = (FindBookClassify) another;
		return compareTo(temp);
	}

}
