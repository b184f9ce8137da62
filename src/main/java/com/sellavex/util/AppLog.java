/*
 * Thin wrappers over android.util.Log at the debug, info, verbose and error levels; d and debug
 * log the same way, as do e and error.
 */
package com.sellavex.util;

import android.util.Log;

/**
 * 日志工具类
 */
public final class AppLog {

	public static void d(String tag, String msg) {
		// String.valueOf passes a null message on as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
