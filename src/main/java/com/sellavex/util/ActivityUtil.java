/*
 * Keeps a static list of open activities that callers add and remove, so that finishAll can close
 * every one still listed.
 */
package com.sellavex.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 打开的Activity列表
 */
public final class ActivityUtil {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Iterates a copy, so removeActivity calls made while finishing cannot change the list
		// under the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
