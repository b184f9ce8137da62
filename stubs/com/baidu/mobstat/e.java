/* Stand-in for the Baidu statistics SDK, which no registry serves: only the members the app calls; it records nothing. */
package com.baidu.mobstat;

import android.content.Context;

public class e {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void c(Context context) {
	}

	public static void a(Context context, String event, String label) {
	}

	public static void a(String appKey) {
	}

	public static void a(Context context, SendStrategyEnum strategy) {
	}

	public static void a() {
	}
}
