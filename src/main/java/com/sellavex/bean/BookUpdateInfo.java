/*
 * Holds a book's update state, and its toString prints the counters and latest-chapter fields on
 * one line.
 */
package com.sellavex.bean;

import java.util.ArrayList;

/**
 * 书籍更新信息实体类
 */
public final class BookUpdateInfo {
	public int flag;
	public int total;
	public int updateCount;
	public int gid;
	public int nid;
	public int lastSort;
	public String lastChapterName;
	public long lastTime;
	public ArrayList items;

	/**
	 * Leaves out total and items, so two objects that differ only in those print the same text.
	 */
	public final String toString() {
		return "flag = " + flag + " , " + "update_count = "
				+ updateCount + " , " + "gid = " + gid + " , " + "nid = " + nid
				+ " , " + "last_sort = " + lastSort + " , "
				+ "last_chapter_name = " + lastChapterName + " , "
				+ "last_time = " + lastTime;
	}
}
