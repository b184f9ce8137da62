/*
 * Builds full API request URLs by joining the base address, the given path and a fixed set of
 * client query parameters, and logs each built URL.
 */
package com.sellavex.api;

import com.sellavex.app.ProApplication;
import com.sellavex.util.AppLog;

/**
 * API 地址构建工具类
 *
 */
public final class ApiUrl {
	public static String baseUrl = System.getProperty("novel.api.base", "http://api.novel.example");

	public static String buildApiUrl(String apiPath) {
		StringBuilder sb = new StringBuilder();
		// The fixed parameters all start with "&", so apiPath must already carry a "?" and its own
		// first parameter, as every caller here does.
		sb.append(baseUrl).append(apiPath)
				.append("&cid=YOUR_CLIENT_ID")
				.append("&version=002")
				.append("&os=android")
				.append("&appverion=")
				.append(String.valueOf(ProApplication.versionCode));
		AppLog.d("URL", sb.toString());
		return sb.toString();
	}
}
