/* Stand-in for the Umeng SDK, which no registry serves: only the members the app calls. */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

/** Online config has no values here: every parameter reads as empty and no data is ever received. */
public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
