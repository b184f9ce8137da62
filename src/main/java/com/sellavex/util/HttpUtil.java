/*
 * Opens an HTTP connection with 15-second connect and read timeouts, asking for gzip. With params
 * it sends them as a UTF-8 url-encoded form POST, otherwise a GET. A non-2xx status or any
 * exception yields null; otherwise StreamFilters wraps the body according to the response's
 * Content-Encoding.
 */
package com.sellavex.util;

import com.sellavex.stream.StreamFilters;

import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * HTTP 请求: GET 或表单 POST, 失败时返回 null
 */
public final class HttpUtil {
	private static final int TIMEOUT = 15000;

	public static InputStream openStream(String url) {
		return openStream(url, null);
	}

	public static InputStream openStream(String url, ArrayList params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("Accept-Encoding", "gzip");
			if (params != null) {
				StringBuilder form = new StringBuilder();
				for (Object param : params) {
					// Every element must be a NameValuePair, or the cast throws and the call
					// returns null.
					NameValuePair pair = (NameValuePair) param;
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				// An empty params list still makes a POST, with an empty body.
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// Integer division keeps only 200 to 299: 304 gives 3 and returns null.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			return StreamFilters.wrap(conn.getContentEncoding(), conn.getInputStream());
		} catch (Exception e) {
			AppLog.error("http", e.toString());
			return null;
		}
	}
}
