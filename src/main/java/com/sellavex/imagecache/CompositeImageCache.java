/*
 * Two-level image cache for Volley's ImageLoader: reads try memory first and fall back to disk,
 * and writes go to both.
 */
package com.sellavex.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;

public final class CompositeImageCache implements ImageLoader.ImageCache {
	private ImageLoader.ImageCache memoryCache;
	private ImageLoader.ImageCache diskCache;

	public CompositeImageCache(int maxMemorySize, String path) {
		memoryCache = new MemoryImageCache(maxMemorySize);
		diskCache = new DiskImageCache(path);
	}

	@Override
	public final Bitmap getBitmap(String url) {
		Bitmap result = null;
		if (!TextUtils.isEmpty(url)) {
			if (memoryCache != null) {
				result = memoryCache.getBitmap(url);
			}
			if (result == null && diskCache != null) {
				result = diskCache.getBitmap(url);
				// A disk hit is copied into memory, so the next lookup for the same url skips the
				// file read.
				if (result != null && memoryCache != null) {
					memoryCache.putBitmap(url, result);
				}
			}
		}
		return result;
	}

	@Override
	public final void putBitmap(String url, Bitmap bitmap) {
		// Null or empty urls are ignored here, just as getBitmap returns null for them.
		if (!TextUtils.isEmpty(url)) {
			if (memoryCache != null) {
				memoryCache.putBitmap(url, bitmap);
			}
			if (diskCache != null) {
				diskCache.putBitmap(url, bitmap);
			}
		}
	}
}
