/*
 * Download manager page: shows the shared tasks list through an AdpDownloadManager and builds a
 * RemoveModeController, which the static isDeleteMode and showMenu use. Once attached, it
 * registers as the download service's task callback, so each task event just redraws the list.
 * When the controller reports a delete, each checked book is taken out of tasks, the service, the
 * download index and storage.
 */
package com.sellavex.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sellavex.activity.ActDownloadManager;
import com.sellavex.adapter.AdpDownloadManager;
import com.sellavex.adapter.DataCallback;
import com.sellavex.adapter.RemoveModeController;
import com.sellavex.app.ProApplication;
import com.sellavex.bean.Book;
import com.sellavex.service.DownloadService;
import com.sellavex.service.bean.DownloadCallback;
import com.sellavex.util.BookDownloadHelper;
import com.pachong.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The download manager's list: redraws on every task callback, and deletes the checked downloads
 * from the delete popup.
 */
public class DownloadPager extends FrameLayout implements DownloadCallback, DataCallback {
	/** The delete popup of the manager on screen. */
	private static RemoveModeController controller;
	private final ListView listView;
	private final AdpDownloadManager adapter;
	private final ArrayList tasks;

	public DownloadPager(ActDownloadManager host, ArrayList tasks) {
		super(host);
		this.tasks = tasks;
		LayoutInflater.from(host).inflate(R.layout.download_pager, this);
		listView = (ListView) findViewById(R.id.download_list);
		listView.setEmptyView(findViewById(R.id.download_empty));
		adapter = new AdpDownloadManager(host, tasks);
		listView.setAdapter(adapter);
		// Overwrites the static controller, so the static methods act on the pager built most
		// recently.
		controller = new RemoveModeController(host, adapter);
		controller.setDataListener(this);
		controller.setListView(listView);
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * books is ignored: the adapter already holds the tasks list passed to the constructor, so
	 * this only redraws.
	 */
	public void setTasks(ArrayList books) {
		adapter.notifyDataSetChanged();
	}

	public static boolean isDeleteMode() {
		return controller != null && controller.isDeleteMode();
	}

	public static void showMenu(View anchor) {
		if (controller != null) {
			controller.togglePopup(anchor);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Tasks started from the reader or the cover page report here too while the list shows.
		if (ProApplication.getDownloadService() != null) {
			ProApplication.getDownloadService().setTaskCallback(this);
		}
	}

	@Override
	public void onDelete(HashMap checked) {
		DownloadService service = ProApplication.getDownloadService();
		// Walks from the end, so removing index i does not shift the indexes still to check.
		// checked is keyed by position: with three tasks and checked {1: true}, only the second is
		// removed.
		for (int i = tasks.size() - 1; i >= 0; i--) {
			// An absent or null entry counts as unchecked.
			if (Boolean.TRUE.equals(checked.get(i))) {
				Book book = (Book) tasks.remove(i);
				// With no running service, the book is still dropped from the download index and
				// its files deleted.
				if (service != null) {
					service.removeTask(book.gid);
				}
				BookDownloadHelper.removeDownIndex(getContext(), book.gid);
				BookDownloadHelper.deleteBookFiles(book.gid);
			}
		}
		// Positions have shifted after the removals, so the old checks are cleared before the
		// redraw.
		adapter.clearChecked();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCancel() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPopupToggled() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBookComplete(int gid) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFinish() {
		adapter.notifyDataSetChanged();
	}
}
