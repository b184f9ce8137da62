package com.sellavex.view;

import android.view.View;

import com.sellavex.task.CompatAsyncTask;

import java.util.concurrent.Callable;

/**
 * Runs on the UI thread: shows the loading view and calls the task off the UI thread. When the
 * task returns, the page is dismissed and its end action runs; when it throws, the error page
 * shows, whose reload button runs the task again.
 */
final class LoadTaskRunnable implements Runnable {
	final LoadingPage page;
	private final Callable task;

	LoadTaskRunnable(LoadingPage page, Callable task) {
		this.page = page;
		this.task = task;
	}

	@Override
	public final void run() {
		page.loadTask = task;
		page.errorView.setVisibility(View.GONE);
		page.loadingView.setVisibility(View.VISIBLE);
		new CompatAsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					task.call();
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object error) {
				if (error != null) {
					page.showError();
					return;
				}
				page.dismiss();
				if (page.endAction != null)
					page.endAction.run();
			}
		}.executeCompat();
	}
}
