/*
 * Starts the task on AsyncTask's parallel thread pool on API 11 and above, and with plain execute
 * on older releases.
 */
package com.sellavex.task;

import android.os.AsyncTask;
import android.os.Build;

public abstract class CompatAsyncTask extends AsyncTask {
	public final AsyncTask executeCompat(Object... params) {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ? this.executeOnExecutor(THREAD_POOL_EXECUTOR, params) : super.execute(params);
	}
}
