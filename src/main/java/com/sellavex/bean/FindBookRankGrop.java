package com.sellavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FindBookRankGrop implements Serializable {

	/**
	 * 发现
	 */
	private static final long serialVersionUID = 1458037381374975522L;

	/**
	 * Raw list, so readers cast each element. It is null until assigned.
	 */
	public ArrayList rank_list;
	public int total;
	public boolean isSuccess;

}
