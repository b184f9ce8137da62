/*
 * Serializable entry for one label group in a browse listing, with a group type, the label text
 * and a label name.
 */
package com.sellavex.bean;

import java.io.Serializable;

public class FindBookLables implements Serializable ,Comparable {

	/**
	 * 发现
	 */
	private static final long serialVersionUID = 6350213287263229912L;
	public int group_type;
	public String lables = "";
	public String lable_name = "";

	public int compareTo(FindBookLables other) {
		return 0;
	}

	@Override
	public int compareTo(Object another) {
		// This resolves to the typed compareTo above, which treats every pair as equal; any other
		// argument type throws ClassCastException.
		FindBookLables temp = (FindBookLables) another;
		return compareTo(temp);
	}

}
