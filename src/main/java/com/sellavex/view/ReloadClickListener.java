package com.sellavex.view;

import android.view.View;

/**
 * The error page's reload button: runs the retry action if one is set, else the last load task.
 */
final class ReloadClickListener implements View.OnClickListener {
	final LoadingPage page;

	ReloadClickListener(LoadingPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		if (page.retryAction != null)
			page.retryAction.run();
		else
			page.runLoadTask(page.loadTask);
	}
}
