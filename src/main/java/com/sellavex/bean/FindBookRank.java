/*
 * Serializable entry for one ranking in a browse listing: cover, name, group and child types, top
 * book, source and count, with counts kept as text.
 */
package com.sellavex.bean;

import java.io.Serializable;

public class FindBookRank implements Serializable,Comparable {

	/**
	 * 发现
	 */
	private static final long serialVersionUID = -2983966735162876532L;
	public int group_type;
	public String rank_cover_url = "";
	public String rank_name = "";
	public int rank_group_type;
	public String rank_top_book_name = "";
	public String rank_source = "";
	public String rank_count = "";
	public int rank_child_type;

	/**
	 * Every pair compares as equal, so a stable sort keeps the list's order.
	 */
	public int compareTo(FindBookRank other) {
		return 0;
	}

	@Override
	public int compareTo(Object another) {
		// Overload resolution calls the typed compareTo above; an argument of any other type
		// throws ClassCastException.
		FindBookRank temp = (FindBookRank) another;
		return compareTo(temp);
	}

}
