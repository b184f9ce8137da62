/*
 * Stores and loads Volley images as JPEG files, one per url, in a directory given at construction;
 * any read failure yields null, which callers treat as a miss.
 */
package com.sellavex.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.sellavex.cache.FileCache;
import com.sellavex.stats.StoragePaths;
import com.sellavex.util.FileStore;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DiskImageCache implements ImageLoader.ImageCache {
	private static final int bufferSize = 8 * 1024;
	private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	private static final int quality = 100;
	private FileCache.CacheType cacheType = FileCache.CacheType.IMAGE_COVER;
	/**
	 * The constructor replaces this value, and the path is joined to the file name with no
	 * separator, so it must end with one.
	 */
	private String cacheDir = StoragePaths.imageDir;

	public DiskImageCache(String path) {
		cacheDir = path;
	}

	@Override
	public final Bitmap getBitmap(String url) {
		// The name comes from FileCache.getFileName on the url plus the cover-image extension, so
		// put and get for one url reach the same file.
		String fileName = cacheDir + FileCache.getFileName(url) + cacheType.extension;
		Bitmap result = null;
		try {
			byte[] data = FileStore.readBytes(fileName);
			if (data != null && data.length > 0) {
				result = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final void putBitmap(String url, Bitmap bitmap) {
		String fileName = cacheDir + FileCache.getFileName(url) + cacheType.extension;
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(fileName), bufferSize);
			// Quality 100 keeps the most detail, but JPEG drops any alpha channel; closing the
			// stream below flushes the 8 KiB buffer.
			bitmap.compress(compressFormat, quality, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
