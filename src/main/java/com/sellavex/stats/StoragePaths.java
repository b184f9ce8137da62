/*
 * Holds shared static settings: folder paths under the external storage root, built once when the
 * class loads, plus reading and network defaults. init records whether external storage is
 * mounted, creates the app folder and each subfolder if missing, then initializes NetworkState, so
 * it belongs before any code that writes to these folders.
 */
package com.sellavex.stats;

import android.content.Context;
import android.os.Environment;

import com.sellavex.util.NetworkState;

import java.io.File;

/**
 * 存储路径配置
 *
 */
public final class StoragePaths
{
	/**是否有SDCard*/
	public static boolean mounted = false;
	/**SDCard路径*/
	public static String sdcardPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	/**应用程序根目录*/
	public static String appDir = sdcardPath + "/quanben";
	/**小说保存目录*/
	public static String bookDir = appDir + "/book/";
	/**缓存保存目录*/
	public static String cacheDir = appDir + "/cache/";
	/**下载保存目录*/
	public static String downloadDir = appDir + "/download/";
    public static String imageDir = appDir + "/image/";
	/**编码方式*/
	public static String encoding = "UTF-8";
	public static int readMode = 0;
    public static int fontSize = 20;
    public static int retryCount = 3;
    public static int batchSize = 20;
    public static int readCount = 0;
    public static int version = 0;
    public static int errorCode = 1;
    public static String placeholder = "";
	public static void init(Context context)
	{
		mounted = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (!mounted)
			sdcardPath = "mnt/sdcard";

		// mkdirs also creates any missing parent folders; folders that already exist are left as
		// they are.
		File file = new File(appDir);
		if (!file.exists())
			file.mkdirs();

		file = new File(bookDir);
		if (!file.exists())
			file.mkdirs();

		file = new File(cacheDir);
		if (!file.exists())
			file.mkdirs();

		file = new File(downloadDir);
		if (!file.exists())
			file.mkdirs();

		file = new File(imageDir);
		if (!file.exists())
			file.mkdirs();
		NetworkState.init(context);
	}
}
