/*
 * Names each cache file by the MD5 of its URL and treats a file as expired once its age passes its
 * type's maxAge.
 */
package com.sellavex.cache;

import com.sellavex.util.Md5Util;

import java.io.File;

/**
 * 文件缓存: 由URL得到文件名, 按类型判断是否过期
 */
public final class FileCache {
	private static final long HOUR = 60 * 60 * 1000L;

	public enum CacheType {
		FIND_DETAIL_LIST(".fdl", 0),
		FIND_LIST(".fl", 0),
		IMAGE_COVER(".img", 0),
		CACHE_RESULT(".cr", HOUR),
		CACHE_LABEL(".cl", 24 * HOUR),
		CACHE_RANK(".crk", 24 * HOUR),
		CACHE_CLASSIFY(".ccl", 24 * HOUR);

		public String extension;
		public long maxAge;

		CacheType(String extension, long maxAge) {
			this.extension = extension;
			this.maxAge = maxAge;
		}
	}

	public static String getFileName(String url) {
		return Md5Util.md5(url);
	}

	/**
	 * Age is now minus lastModified: a CACHE_RESULT file from 90 minutes ago has 5,400,000 >
	 * 3,600,000 ms, so it is expired; a missing file always is.
	 */
	public static boolean isExpired(File file, CacheType type) {
		return !file.exists() || System.currentTimeMillis() - file.lastModified() > type.maxAge;
	}
}
