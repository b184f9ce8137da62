/*
 * Registered by DynamicParamLoader for online-config callbacks; it ignores the data it receives,
 * so values come only from the loader's polling.
 */
package com.sellavex.util;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

final class OnlineConfigListener implements
		UmengOnlineConfigureListener {
	final DynamicParamLoader task;

	OnlineConfigListener(final DynamicParamLoader task) {
		this.task = task;
	}

	@Override
	public final void onDataReceived(final JSONObject jsonObj) {
	}
}
