package com.sellavex.service.bean;

import java.util.ArrayList;

/**
 * 书籍更新任务
 */
public final class BookUpdateTaskData{
	public UpdateListener listener;
	public ArrayList books;
	public UpdateTaskFrom source = null;
	/**
	 * Zero means not yet computed. Set source before the first hashCode call, because the value is
	 * kept after that.
	 */
	private int cachedHash;

	/**
	 * Tasks are equal when they share a source. Listener and books are ignored.
	 */
	@Override
	public final boolean equals(Object o) {
		if(o instanceof BookUpdateTaskData)
		{
			BookUpdateTaskData other = (BookUpdateTaskData) o;
			return source == other.source;
		}
		else
		{
			return super.equals(o);
		}
	}

	@Override
	public final int hashCode() {
		int i = cachedHash;
		if (i == 0)
		{
			// FROM_SELF hashes to 0 and FROM_BOOK_SHELF to 1 << 30 = 1073741824.
			i = source == null ? 0 : source.from() << 30;
			cachedHash = i;
		}
		return i;
	}
}
