package com.sellavex.view;

import android.view.View;

/**
 * The error page's settings button: opens the system settings, expecting no result.
 */
final class SettingClickListener implements View.OnClickListener {
	final LoadingPage page;

	SettingClickListener(LoadingPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		page.openSettings(0);
	}
}
