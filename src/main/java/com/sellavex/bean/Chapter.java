/*
 * Serializable chapter record with identifiers, source site and URL, time, flag and text;
 * SearchChapter extends it.
 */
package com.sellavex.bean;

import java.io.Serializable;

public class Chapter implements Serializable {
	private static final long serialVersionUID = -7095136434459250965L;

	public int nid;
	public int gid;
	public String ctype;
	public int sort;
	public int gsort;
	public int flag;
	public long time;
	public String content;
	public String chapter_name;
	public String site;
	public String curl;
	/**
	 * Starts at -1, the same as the default of the chapter table's sequence column.
	 */
	public int sequence = -1;
	public boolean isSuccess;

	@Override
	public String toString() {
		// Prints only position and name fields, so chapter content never appears in the output.
		return "Chapter [ sequence=" + sequence + ", nid=" + nid + ", gid="
				+ gid + ", sort=" + sort + " , gsort=" + gsort
				+ ", chapter_name=" + chapter_name+"]";
	}
}
