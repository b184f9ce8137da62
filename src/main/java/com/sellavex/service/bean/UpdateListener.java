/*
 * Callback for an update outcome: onUpdated with the resulting BookList, or onUpdateFailed.
 */
package com.sellavex.service.bean;

public abstract interface UpdateListener
{
	public abstract void onUpdated(BookList bookList);

	public abstract void onUpdateFailed();

}
