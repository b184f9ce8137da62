package com.sellavex.bean;

import java.io.Serializable;

/**
 * A book on the shelf. Callers often fill only gid and a few fields before BookStore.updateBook,
 * so every other field starts "unset": -1 for ints and longs, null for Strings. updateBook writes
 * only the fields that differ from these. sequence -1 also means the book was never opened.
 */
public class Book implements Serializable {
	private static final long serialVersionUID = 3504315627081946263L;

	public int gid;
	public int nid = -1;
	public String name;
	public String author;
	public String category;
	public String img_url;
	/** 2 means finished, 1 otherwise. */
	public int status = -1;
	/** 1 means new chapters arrived; 0 clears it. */
	public int update_status = -1;
	public int chapter_count = -1;
	public String last_chapter_name;
	public long last_updatetime_native = -1L;
	public int last_sort = -1;
	public int gsort = -1;
	/** Comma-joined nids; "" clears it. */
	public String bad_nid;
	public int comments_num = -1;

	public int sequence = -1;
	public int offset = -1;
	public long sequence_time = -1L;
}
