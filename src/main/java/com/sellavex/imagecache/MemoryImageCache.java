/*
 * In-memory LRU image cache for Volley's ImageLoader, limited by total bitmap bytes.
 */
package com.sellavex.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public final class MemoryImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
	public MemoryImageCache(int cacheSize) {
		super(cacheSize);
	}

	/**
	 * Row bytes times height makes cacheSize a byte count: a 200-row bitmap with 400 row bytes
	 * costs 80000.
	 */
	@Override
	protected final int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public final Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public final void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
