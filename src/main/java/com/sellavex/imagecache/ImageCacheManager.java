/*
 * Lazily created holder for one Volley ImageLoader whose cache init picks: disk, memory, or memory
 * over disk. init must run after VolleyQueue.init because it takes the shared queue.
 * getImageLoader returns null until init runs, and a second init replaces both cache and loader.
 */
package com.sellavex.imagecache;

import com.android.volley.toolbox.ImageLoader;

public final class ImageCacheManager {
	private static ImageCacheManager instance;

	public static ImageCacheManager getInstance() {
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	private ImageLoader imageLoader;
	private ImageLoader.ImageCache imageCache;

	public final void init(String path, int memoryCacheSize, ImageCacheType type) {
		switch (type) {
			case DISK:
				imageCache = new DiskImageCache(path);
				break;

			case MEMORY:
				imageCache = new MemoryImageCache(memoryCacheSize);
				break;

			case COMPLEX:
				imageCache = new CompositeImageCache(memoryCacheSize, path);
				break;

			default:
				imageCache = new MemoryImageCache(memoryCacheSize);
				break;
		}
		imageLoader = new ImageLoader(VolleyQueue.getQueue(), imageCache);
	}

	public final ImageLoader getImageLoader() {
		return imageLoader;
	}

	public enum ImageCacheType {
		DISK, MEMORY, COMPLEX
	}
}
