/*
 * Handles a click on a download row. It reads the book's task state from the host's download
 * service and then opens the download dialog, pauses the task, or resumes it.
 */
package com.sellavex.adapter;

import android.view.View;
import android.widget.Toast;

import com.sellavex.bean.Book;
import com.sellavex.util.BookDownloadHelper;
import com.pachong.R;

/**
 * 每一个item的点击监听
 */
final class DownloadClickListener implements View.OnClickListener {
	final AdpDownloadManager owner;
	private final Book book;

	DownloadClickListener(AdpDownloadManager adpDownloadManager, Book book) {
		this.owner = adpDownloadManager;
		this.book = book;
	}

	@Override
	public final void onClick(View view) {
		AdpDownloadManager.DownloadState status = null;
		// A null task means no download exists for this gid, so status stays null and is handled
		// the same as NOSTART.
		if (owner.host.downloadService.getTask(book.gid) != null) {
			status = owner.host.downloadService.getTask(book.gid).downloadState;
		}
		// Downloading or waiting tasks are paused. Any other state resumes the download, or, when
		// offline, only shows a no-network toast.
		if (status == null || status == AdpDownloadManager.DownloadState.NOSTART) {
			// The dialog is shown only when there is no task or the task has not started; pause
			// and resume are not attempted in that case.
			owner.host.showDownloadDialog(book);
		} else if (status == AdpDownloadManager.DownloadState.DOWNLOADING
				|| status == AdpDownloadManager.DownloadState.WAITTING) {
			// 暂停
			owner.host.pauseDownload(book.gid);
			owner.host.refreshList();
		} else if (status != AdpDownloadManager.DownloadState.DOWNLOADING) {
			if (owner.host.isOffline()) {
				Toast.makeText(owner.context, owner.resources.getString(R.string.err_no_net),
						Toast.LENGTH_SHORT).show();
			} else {
				// The list is refreshed after both pause and resume so the row shows the new
				// state; the offline toast path leaves the list unchanged.
				BookDownloadHelper.resumeDownload(owner.context, book);
				owner.host.refreshList();
			}
		}
	}

}
