/*
 * Serializable listing record for one book, holding cover image, site and chapter counts,
 * descriptive text, status and latest-chapter details, all read and written through public fields.
 */
package com.sellavex.bean;

import java.io.Serializable;

public class BookCover implements Serializable {
	private static final long serialVersionUID = -7657022718381241775L;
	public int gid;
    public String img_url;
    public String bookUrl;
    public int site_count;
    public int chapter_count;
    public String site;
    public String name;
    public String author;
    public String desc;
    public String category;
    public int status;
    public String last_chapter_name;
    public int nid;
    public long last_time;
    public int lastSort;
    public int commentsNum;
    /**
     * Starts as an empty string, not null, unlike the other string fields.
     */
    public String share = "";
}
