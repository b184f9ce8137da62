/*
 * Caches the child views of one bookshelf row. BookRackAdapter.createItemView fills them once and
 * bindHolder rewrites them on every bind. The check box and container it inherits come from the
 * RemoveModeAdapter row frame.
 */
package com.sellavex.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * @class BookRackHolder
 * @description 书架的item
 */
final class BookRackHolder extends RemoveItemHolder {
	final BookRackAdapter owner;

	/** 布局指定new标记 */
	ImageView newBadge;

	/** 书的幅面图 */
	NetworkImageView coverImage;

	/**
	 * 书籍名称
	 */
	TextView nameText;

	/**
	 * 书籍最新章节
	 */
	TextView latestText;

	/**
	 * 当前章节章节编号
	 */
	TextView chapterText;

	/**
	 * 书籍更新时间
	 */
	TextView timeText;

	/**
	 * 更新标记
	 */
	ImageView updateBadge;

	/**
	 * 未读数
	 */
	TextView unreadText;

	/**
	 * 已缓存
	 */
	TextView downloadStatusText;

	ImageView downloadIcon;

	/**
	 * 未读提示
	 */
	TextView unreadTipText;

	RelativeLayout itemLayout;

	BookRackHolder(BookRackAdapter adapter) {
		owner = adapter;
	}
}
