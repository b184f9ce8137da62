/* Stand-in for the Umeng SDK, which no registry serves: only the members the app calls. */
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
