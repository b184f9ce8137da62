/*
 * Serializable single search match, with the book's ids, cover, name, site count, author,
 * classification, status, latest chapter, description, chapter count, followers and last update
 * time.
 */
package com.sellavex.bean;

import java.io.Serializable;

public class SearchResultItem implements Serializable {
	/**
	 * 搜索匹配结果单项实体类
	 */
	private static final long serialVersionUID = 1677756427875423009L;

	public int nid;
	public int gid;
	public String imgUrl;
	public String name;
	public int siteCount;
	public String site;
	public String author;
	public String classes;
	public String category;
	public String status;
	public String lastChapterName;
	public String descriptin;
	public int chapterCount;
	/**
	 * Follower count starts at 0 when no value is set.
	 */
	public int countFollow = 0;
	public long lastTime;

}
