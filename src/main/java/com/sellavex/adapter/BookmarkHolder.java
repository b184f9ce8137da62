/*
 * Holds the text views of one bookmark row. BookmarkAdapter.createItemView sets them, and
 * bindHolder looks them up again from itemView when a field is null.
 */
package com.sellavex.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * @class BookmarkHolder
 * @description 本地书签Item
 */
final class BookmarkHolder extends RemoveItemHolder {
	final BookmarkAdapter owner;

	/**
	 * 标题
	 */
	public TextView titleText;

	/**
	 * 内容
	 */
	public TextView contentText;

	/**
	 * 时间
	 */
	public TextView timeText;

	/**
	 * 进度
	 */
	public TextView progressText;

	/**
	 * 条目视图
	 */
	public View itemView;

	public BookmarkHolder(BookmarkAdapter adapter) {
		owner = adapter;
	}
}
