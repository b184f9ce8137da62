/*
 * Holds the app-wide Volley queue; getQueue throws IllegalStateException until init runs, and a
 * second init replaces the queue.
 */
package com.sellavex.imagecache;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class VolleyQueue {
	private static RequestQueue queue;

	public static RequestQueue getQueue() {
		if (queue == null) {
			throw new IllegalStateException("Not initialized");
		}
		return queue;
	}

	public static void init(Context context) {
		queue = Volley.newRequestQueue(context);
	}
}
