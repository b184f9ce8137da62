/*
 * Serializable page of book detail results, with an untyped list, a total count and a success
 * flag.
 */
package com.sellavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FindBookDetailGroupItem implements Serializable {

	/**
	 * 发现
	 */
	private static final long serialVersionUID = 1458037381374975522L;

	public ArrayList detailList;
	public int total;
	public boolean isSuccess;

}
