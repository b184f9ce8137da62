/*
 * Serializable page of search results, with a total, a sort type and an untyped list of items.
 */
package com.sellavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResult implements Serializable {

	/**
	 * 搜索结果数据实体类
	 */
	private static final long serialVersionUID = 3762355746941400337L;

	public int total;
	public int sortType;
	public ArrayList items;

}
