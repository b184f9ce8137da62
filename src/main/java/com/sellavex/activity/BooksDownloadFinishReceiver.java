/*
 * Passes app broadcasts on to the bookshelf activity: "download_all_finish" hides the loading
 * indicator, while "update_notify" and "download_finish" reload the shelf through refreshBooks.
 * Any other action is ignored.
 */
package com.sellavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellavex.util.AppLog;

public class BooksDownloadFinishReceiver extends BroadcastReceiver {

	final ActMainBooks bookActivity;

	public BooksDownloadFinishReceiver(ActMainBooks activity) {
		this.bookActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.d(ActMainBooks.TAG, "action = " + intent.getAction());
		if (intent.getAction().equals("com.sellavex.download_all_finish")) {
			this.bookActivity.setLoading(false);
		} else if (intent.getAction().equals("com.sellavex.update_notify")
				|| intent.getAction().equals("com.sellavex.download_finish")) {
			this.bookActivity.refreshBooks();
		}

	}
}
