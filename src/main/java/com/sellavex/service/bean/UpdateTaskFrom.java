/*
 * Names an update task's origin; each constant carries the int code that from() returns.
 */
package com.sellavex.service.bean;

public enum UpdateTaskFrom
{
	FROM_SELF(0),
	FROM_BOOK_SHELF(1);
	private int from;

	private UpdateTaskFrom(int from)
	{
		this.from = from;
	}

	public final int from()
	{
		return this.from;
	}
}
