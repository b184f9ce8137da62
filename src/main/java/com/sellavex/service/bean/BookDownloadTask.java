/*
 * Holds one book download's state, progress, total size and service callback in public mutable
 * fields, and identifies the task only by its book's gid.
 */
package com.sellavex.service.bean;

import com.sellavex.adapter.AdpDownloadManager;
import com.sellavex.bean.Book;

/**
 * 下载任务类
 */
public final class BookDownloadTask{
	// 要下载的书籍
	public Book book;
	// 下载状态
	public AdpDownloadManager.DownloadState downloadState;
	// 下载进度
	public int progress;
	// 总大小
	public int total;
	// 下载服务回调
	public DownloadCallback callback;

	/**
	 * Rejects a null book or callback with IllegalArgumentException; downloadState may be null,
	 * and progress and total are stored unchecked.
	 */
	public BookDownloadTask(Book book, AdpDownloadManager.DownloadState downloadState, int progress, int total,DownloadCallback callback) {
		if (book == null) {
			throw new IllegalArgumentException("book may not be null");
		}

		if (callback == null) {
			throw new IllegalArgumentException("mCallBack may not be null");
		}
		this.book = book;
		this.downloadState = downloadState;
		this.progress = progress;
		this.total = total;
		this.callback = callback;
	}

	@Override
	public final boolean equals(Object o) {

		// Tasks whose books share a gid are equal and hash to that gid, so a set or map keeps at
		// most one task per book.
		if (o != null && (o instanceof BookDownloadTask)) {
			return this.book.gid == ((BookDownloadTask) o).book.gid;
		} else {
			return super.equals(o);
		}
	}

	@Override
	public final int hashCode() {
		return book.gid;
	}

	@Override
	public final String toString() {
		return super.toString();
	}
}
