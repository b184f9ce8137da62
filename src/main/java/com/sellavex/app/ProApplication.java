/*
 * Sets up shared process state when the application starts: storage paths, version and channel,
 * the Volley queue, a disk image cache, preferences and the saved read count. It exposes these
 * through static fields and accessors, including the application itself and a DownloadService that
 * other code sets and reads.
 */
package com.sellavex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.adsmogo.util.L;
import com.sellavex.activity.ActivityBase;
import com.sellavex.imagecache.ImageCacheManager;
import com.sellavex.imagecache.ImageCacheManager.ImageCacheType;
import com.sellavex.imagecache.VolleyQueue;
import com.sellavex.service.DownloadService;
import com.sellavex.stats.StoragePaths;
import com.sellavex.util.AppLog;
import com.sellavex.util.PrefsWrapper;

public class ProApplication extends Application {

    private Activity currentActivity;
    private static DisplayMetrics displayMetrics;
    /**
     * 5242880 bytes is 5 × 1024 × 1024, the size passed to the image cache.
     */
    private static int imageCacheBytes = 5242880;// 5M
    public static int versionCode;
    public static String channelId;

    public static PrefsWrapper preferenceHelper;
    private static DownloadService downloadService;

    public static DownloadService getDownloadService() {
        return downloadService;
    }

    public static void setDownloadService(DownloadService value) {
        downloadService = value;
    }

    public static Context getAppContext() {
        // Returns null until onCreate has run.
        return instance;
    }

    private static ProApplication instance;

    public final void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        // Display metrics are refreshed from whichever activity was registered last.
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StoragePaths.init(this);
        versionCode = ActivityBase.getVersionCode(this);
        channelId = ActivityBase.getChannelId(this);

        VolleyQueue.init(this);
        // Uses StoragePaths.imageDir, read here after StoragePaths.init has run above.
        ImageCacheManager.getInstance().init(StoragePaths.imageDir, imageCacheBytes, ImageCacheType.COMPLEX);

        preferenceHelper = new PrefsWrapper(PreferenceManager.getDefaultSharedPreferences(this));
        // The saved count is loaded only while the in-memory count is still 0, so a nonzero value
        // already set is kept.
        if (StoragePaths.readCount == 0) {
            StoragePaths.readCount = preferenceHelper.getInt("readedCount");
            AppLog.d("readedCount", "pfps readedCount value :" + StoragePaths.readCount);
        }

        L.debug = false;
    }
}
