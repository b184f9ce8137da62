/*
 * Serializable card for one book in a browse listing. It holds ids, name, cover, three labels,
 * author, category, status and latest-chapter data. Most string fields start as empty strings, not
 * null.
 */
package com.sellavex.bean;

import java.io.Serializable;

public class FindBookDetailItem implements Serializable, Comparable {

	/**
	 * 发现
	 */
	private static final long serialVersionUID = 7217933176992655940L;

	/**
	 * Gid and nid both start at -1, meaning no book has been assigned yet.
	 */
	public int book_gid = -1;

	public int book_nid = -1;

	public String book_name = "";

	public String book_cover_url = "";

	public String book_lable1 = "";

	public String book_lable2 = "";

	public String book_lable3 = "";

	public String book_author = "";

	public String book_category = "";

	public String book_update_time = "";

	public String book_chapterCount = "";

	public String book_status = "";

	/**
	 * Follower count is an int, while the chapter count and status above are kept as text.
	 */
	public int book_count_follow = 0;

	public int book_last_count;
	public String book_last_chapter_name;
	public int book_sub_id;
	public int book_sort_type;
	public boolean is_book_have_status;
	public long last_updatetime;

	@Override
	public int compareTo(Object another) {
		// Overload resolution sends this to the typed compareTo below; an argument that is not a
		// FindBookDetailItem throws ClassCastException.
		FindBookDetailItem temp = (FindBookDetailItem) another;
		return compareTo(temp);
	}

	FindBookDetailItem getDetailData(String jsonObj) {
		return null;
	}

	/**
	 * Every pair compares as equal, so a stable sort keeps the list's order.
	 */
	public int compareTo(FindBookDetailItem other) {
		return 0;
	}

	/**
	 * Joins the values with no separators, so gid 5 and nid 7 print as "book_gid: 5book_nid: 7",
	 * and the three labels run together.
	 */
	public String toString() {
		return "book_gid: " + book_gid + "book_nid: " + book_nid + "book_name: "
				+ book_name + "book_cover_url: " + book_cover_url
				+ "book_lable: " + book_lable1 + book_lable2 + book_lable3
				+ "book_author: " + book_author + "book_status: " + book_status
				+ "book_chapterCount: " + book_chapterCount;
	}

}
