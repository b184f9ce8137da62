/*
 * Chapter subclass used for search hits. It adds the book's latest chapter name, sort and time,
 * and inherits Chapter's fields and serial form.
 */
package com.sellavex.bean;

import java.io.Serializable;

public class SearchChapter extends Chapter implements Serializable {

	private static final long serialVersionUID = -6944250754114365303L;

	public String last_chapter_name;
	public int last_sort;
	public long last_time;

	@Override
	public String toString() {
		// Unlike Chapter.toString, it prints site, ctype and curl but leaves out gid, gsort and
		// sequence.
		return "SearchChapter [nid=" + nid + ", last_chapter_name="
				+ last_chapter_name + ", last_sort=" + last_sort
				+ ", last_time=" + last_time + ", site=" + site + ", ctype="
				+ ctype + ", curl=" + curl + ", sort=" + sort
				+ ", chapter_name=" + chapter_name + "]";
	}

}
