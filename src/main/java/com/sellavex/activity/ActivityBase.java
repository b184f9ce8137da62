/*
 * Reads this app's own package data through the PackageManager: the integer version code and a
 * channel string from the manifest meta-data. Each lookup returns 0 or null when the package
 * cannot be found.
 */
package com.sellavex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class ActivityBase extends Activity {

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	// The channel comes from the manifest's meta-data "UMENG_CHANNEL"; null when there is none.
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The metaData bundle is null when no meta-data is declared, so it is checked before
			// getString is called.
			return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
