/*
 * Carries a raw, untyped list of books, the payload UpdateListener.onUpdated receives.
 */
package com.sellavex.service.bean;

import java.util.ArrayList;

public final class BookList
{
	public ArrayList books;
}
