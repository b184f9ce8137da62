/*
 * Turns each shelf book into a download-manager row. For each row, bindHolder looks up the book's
 * task in the host's download service, works out a done/total chapter count and a percent, and
 * picks the state and action labels by the state's ordinal. createItemView finds the row's views
 * once and keeps them in a DownloadHolder, and bindHolder fills them for each position.
 * handleDownloadChoice queues and starts a download, records its start index and refreshes the
 * host's list.
 */
package com.sellavex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellavex.activity.ActDownloadManager;
import com.sellavex.bean.Book;
import com.sellavex.service.bean.BookDownloadTask;
import com.sellavex.util.BookDownloadHelper;
import com.pachong.R;

import java.util.ArrayList;

/**
 * 下载管理列表: one row per book, with its task state, progress and a start / pause button.
 */
public class AdpDownloadManager extends DownloadBaseAdapter {
	/** 下载任务状态 */
	public enum DownloadState {
		/**
		 * Order matters: bindHolder indexes download_state_labels and download_action_labels by
		 * ordinal, so a new or moved state needs matching entries in both arrays.
		 */
		NOSTART, WAITTING, DOWNLOADING, PAUSEED, REFRESH, FINISH
	}

	final ActDownloadManager host;

	public AdpDownloadManager(ActDownloadManager host, ArrayList items) {
		super(host, items);
		this.host = host;
		this.books = items;
	}

	@Override
	public View createItemView(RemoveItemHolder holder) {
		// The holder must be a DownloadHolder, as createHolder makes; any other holder throws
		// ClassCastException here.
		DownloadHolder h = (DownloadHolder) holder;
		View view = LayoutInflater.from(context).inflate(R.layout.download_item, null);
		h.nameText = (TextView) view.findViewById(R.id.download_name);
		h.speedText = (TextView) view.findViewById(R.id.download_speed);
		h.percentText = (TextView) view.findViewById(R.id.download_percent);
		h.sizeText = (TextView) view.findViewById(R.id.download_size);
		h.stateText = (TextView) view.findViewById(R.id.download_state);
		h.progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
		h.actionLayout = (RelativeLayout) view.findViewById(R.id.download_action);
		h.progressLayout = (RelativeLayout) view.findViewById(R.id.download_progress_layout);
		return view;
	}

	@Override
	public RemoveItemHolder createHolder() {
		return new DownloadHolder(this);
	}

	@Override
	public void bindHolder(int index, RemoveItemHolder holder) {
		DownloadHolder h = (DownloadHolder) holder;
		Book book = (Book) books.get(index);
		// While the download service is null, every row counts as having no task and shows
		// NOSTART.
		BookDownloadTask task = host.downloadService == null ? null : host.downloadService.getTask(book.gid);
		DownloadState state = task == null ? DownloadState.NOSTART : task.downloadState;
		// progress and total are chapter indexes; a task not yet run shows the chapters already on disk
		int total = task != null && task.total > 0 ? task.total + 1 : book.chapter_count;
		// A NOSTART task counts chapters already on disk, the same as a book with no task.
		int done = task != null && state != DownloadState.NOSTART ? task.progress : BookDownloadHelper.getDownloadedCount(context, book);
		// FINISH forces the row to 100% even if the task's progress lags behind total.
		if (state == DownloadState.FINISH) {
			done = total;
		}
		// Clamping keeps the percent in range: done 30 of 50 gives 60%, done 55 becomes 50 (100%),
		// and an unset chapter_count of -1 gives 0 done and 0%.
		done = Math.max(0, Math.min(done, total));
		int percent = total > 0 ? done * 100 / total : 0;
		h.nameText.setText(book.name);
		h.sizeText.setText(done + "/" + total);
		h.percentText.setText(percent + "%");
		h.speedText.setText(resources.getStringArray(R.array.download_state_labels)[state.ordinal()]);
		h.stateText.setText(resources.getStringArray(R.array.download_action_labels)[state.ordinal()]);
		h.progressBar.setMax(100);
		h.progressBar.setProgress(percent);
		// INVISIBLE rather than GONE, so the row keeps its height before a task starts.
		h.progressLayout.setVisibility(state == DownloadState.NOSTART ? View.INVISIBLE : View.VISIBLE);
		// A new listener on each bind, so a recycled row acts on the book now bound to it.
		h.actionLayout.setOnClickListener(new DownloadClickListener(this, book));
	}

	/**
	 * The choice of the manager's download dialog, as ActNovel's DownloadDialogListener does it.
	 */
	public void handleDownloadChoice(Book book, boolean wholeBook) {
		// For a whole book, the download resumes. Otherwise it starts after the last chapter read:
		// sequence 9 starts at 10, and a never-opened book (-1) starts at 0. The saved index is 0
		// for a whole book.
		BookDownloadHelper.addDownloadTask(context, book, host.downloadPager, wholeBook);
		int start = 0;
		if (wholeBook) {
			BookDownloadHelper.resumeDownload(context, book);
		} else {
			start = book.sequence >= 0 ? book.sequence + 1 : 0;
			BookDownloadHelper.startDownload(context, book, start);
		}
		BookDownloadHelper.saveDownIndex(context, book.gid, start);
		host.refreshList();
	}
}
