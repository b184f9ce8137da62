/*
 * Serializable record of a saved reading position, located by nid, gid and sort, with the
 * chapter's name and text.
 */
package com.sellavex.bean;

import java.io.Serializable;

public class Bookmark implements Serializable{
	private static final long serialVersionUID = 1158795864995404136L;
	public int id;
	public String book_url;
	public int nid;
	public int gid;
	public int sort;
	
	public long last_time;
	public String chapter_name;
	public String chapter_content;
	
	/**
	 * Sequence and offset both start at -1 until a position is assigned.
	 */
	public int sequence = -1;
	
	public int offset = -1;
}
