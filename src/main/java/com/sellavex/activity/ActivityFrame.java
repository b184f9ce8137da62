/*
 * Base activity that the app's screens extend. It keeps the screen portrait with no title bar,
 * registers each instance with ActivityUtil, and sets the window brightness on every resume.
 * System-wide screen-off timeout and brightness mode are changed once per foreground session. The
 * first onResume while resumedOnce is false saves the current system timeout and brightness state
 * into static fields, then applies the app's timeout. onStop checks whether any process of the app
 * is still in the foreground; if none is, it clears resumedOnce and calls restoreSystemSettings to
 * write the saved values back. When the layout has an adView container, setContentView also builds
 * the banner views, and showBannerAd and hideAdContainer attach or clear them.
 */
package com.sellavex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.baidu.mobads.AdView;
import com.sellavex.stats.StoragePaths;
import com.sellavex.util.ActivityUtil;
import com.sellavex.util.AppLog;
import com.sellavex.util.BaiduAdListener;
import com.sellavex.util.MongoAdListener;
import com.sellavex.util.ThemeResolver;
import com.pachong.R;

import java.util.List;

@SuppressWarnings("deprecation")
public abstract class ActivityFrame extends ActivityBase {
	/**
	 * Static so it spans all activities. It is true from the first onResume until onStop sees the
	 * app leave the foreground, which limits saving and changing system settings to once per
	 * session.
	 */
	protected static boolean resumedOnce;
	/**
	 * Whether the system brightness mode was automatic when saveBrightnessState ran.
	 * restoreAutoBrightness switches the system back to automatic only if so.
	 */
	private static boolean autoBrightnessMode;
	/**
	 * Milliseconds. The first resume replaces it with the system value read before the app changes
	 * the timeout, and restoreSystemSettings writes it back.
	 */
	private static int screenOffTimeout = 300000;
	/**
	 * Null until the first onResume, and restoreSystemSettings relies on it being set.
	 */
	private static SharedPreferences preferences;
	
	/**
	 * System brightness on the 0-255 scale, read by saveBrightnessState. onResume falls back to it
	 * when there is no screen_bright preference, with 20 as the floor.
	 */
	protected static int savedBrightness = 0;
	/**
	 * Empty hook that subclasses may override.
	 */
	protected void onInit() {};
	
	/**
	 * Set to 1 for ActMain and 2 for ActNovel in setContentView, and left at 0 otherwise. It is
	 * passed to both ad listeners.
	 */
	protected int adType;

	protected String logTag = "ActivityFrame";

	/**
	 * Looked up by R.id.adView in setContentView. It is null when the layout has no such view, and
	 * the ad helpers then do nothing.
	 */
	protected RelativeLayout adContainer;
	
	
	/**
	 * Reads the system SCREEN_BRIGHTNESS setting. Any failure is printed and 0 is returned.
	 */
	private int getScreenBrightness(Activity activity){
		int nowBrightnessValue = 0;
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppLog.d(logTag, nowBrightnessValue+"===nowBrightnessValue===getScreenBrightness");
		return nowBrightnessValue;
	}
	
	
	/**
	 * Writes the system-wide screen-off timeout in milliseconds, so the value outlives this
	 * activity until restoreSystemSettings puts the saved value back.
	 */
	private void setScreenOffTimeout(int time) {
		android.provider.Settings.System.putInt(
				getContentResolver(), 
				Settings.System.SCREEN_OFF_TIMEOUT, time);
	}
	
	/**
	 * Changes only this window's brightness, mapping 0-255 onto 0.0-1.0, so 120 becomes about
	 * 0.47. A negative argument such as -1 gives a negative value, which lets the window follow
	 * the system brightness again.
	 */
	public static void setScreenBrightness(Activity activity, int screenBrightness){
		Window window = activity.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = screenBrightness / 255.0f;
		window.setAttributes(layoutParams);
	}
	
	/**
	 * True only if the system brightness mode reads as automatic. A missing setting counts as
	 * manual.
	 */
	private static boolean isAutoBrightnessMode(Activity activity) {
		boolean auto = false;
		try {
			auto = Settings.System.getInt(
					activity.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE) 
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			auto = false;
		}
		return auto;
	}
	
	/**
	 * Returns 0 when the setting is missing, and onResume then stores 0 as the value to restore.
	 */
	private int getScreenOffTimeout() {
		try {
			return Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Falls back to "0.0.0" if the package lookup fails.
	 */
	public String getAppVersion() {
		String appVersion = "0.0.0";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}
	
	/**
	 * Shared by the three show methods, so a new message replaces the text of the one Toast
	 * instead of stacking toasts. The duration is fixed when the Toast is first created, so a
	 * later call keeps whichever duration the first call chose.
	 */
	private Toast toast;
	protected final void showToast(int resId) {
		if (toast == null) {
			toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}
	
	public final void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
	public final void showLongToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
	@Override
	public void finish() {
		// Unregisters the activity from ActivityUtil, balancing the addActivity call in onCreate.
		super.finish();
		ActivityUtil.removeActivity(this);
	}
	
	
	protected final void initAdsPlaceholder(){
	}
	
	
	/**
	 * Removes the banner from the container as well as hiding it, so showBannerAd later finds it
	 * without a parent and adds it again.
	 */
	protected final void hideAdContainer() {
		if (adContainer != null) {
			adContainer.removeAllViews();
			adContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Puts the banner built in setContentView into the ad container and shows it.
	 */
	protected final void showBannerAd() {
		if (adContainer != null && adsMogoLayout != null) {
			// Android rejects adding a view that already has a parent, so the banner is added only
			// when it is detached.
			if (adsMogoLayout.getParent() == null) {
				adContainer.addView(adsMogoLayout);
			}
			adContainer.setVisibility(View.VISIBLE);
		}
	}

	private String lastThemeMode;
	/**
	 * Returns true once for each change of ThemeResolver.themeMode. The first call returns true
	 * because lastThemeMode starts null.
	 */
	protected final boolean hasThemeChanged() {
		boolean changed = !ThemeResolver.themeMode.equals(lastThemeMode);
		if (changed) {
			lastThemeMode = ThemeResolver.themeMode;
		}
		return changed;
	}
	
	/**
	 * Records whether the system was in automatic mode and switches it to manual, then reads the
	 * manual brightness value. It must run before restoreAutoBrightness, which relies on the
	 * recorded mode.
	 */
	protected final void saveBrightnessState() {
		autoBrightnessMode = isAutoBrightnessMode(this);
		AppLog.d(logTag, autoBrightnessMode+"");
		if (autoBrightnessMode) {
			android.provider.Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		savedBrightness = getScreenBrightness(this);
	}
	
	/**
	 * With the auto_brightness preference off, the app has taken over brightness, so the window
	 * override and the system mode are given back. The saved screen-off timeout is written back in
	 * every case.
	 */
	protected final void restoreSystemSettings() {
		if (!preferences.getBoolean("auto_brightness", true)) {
			restoreAutoBrightness();
		}
		setScreenOffTimeout(screenOffTimeout);
	}
	
	/**
	 * Passing -1 releases the window override. The system mode is set back to automatic only if
	 * saveBrightnessState found it automatic.
	 */
	protected final void restoreAutoBrightness() {
		setScreenBrightness(this, -1);
		if (autoBrightnessMode) {
			android.provider.Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both portrait and landscape changes request portrait, so the screen stays upright.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.baidu.mobstat.e.c(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去窗口标题
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		// Registers the activity with ActivityUtil; finish removes it.
		ActivityUtil.addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.e.b(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.e.a(this);
		// Runs once per foreground session; onStop resets resumedOnce when the app goes to the
		// background.
		if (!resumedOnce) {
			resumedOnce = true;
			preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			// Brightness state is saved only when the app controls brightness, matching the same
			// check in restoreSystemSettings.
			if (!preferences.getBoolean("auto_brightness", true)) {
				saveBrightnessState();
			}
			// Captured before the change below so restoreSystemSettings can restore it.
			screenOffTimeout = getScreenOffTimeout();
			// The default 5, like 3, falls to the default branch and gives 300000 ms. Option 4
			// gives 400000 ms, and 0 or less leaves the system timeout unchanged.
			final int timeoutOption = preferences.getInt("novel_screen_off_timeout", 5);
			if (timeoutOption > 0) {
				switch (timeoutOption) {
				case 3:
				default:
					setScreenOffTimeout(300000);
					break;

				case 4:
					setScreenOffTimeout(400000);
					break;
				}
			}
		}
		// Runs on every resume. A stored level is offset by 20, so 0 becomes 20 and 100 becomes
		// 120 of 255. Without a stored level, the saved system brightness is used if it is at
		// least 20, otherwise 20.
		if (preferences != null && !preferences.getBoolean("auto_brightness",true)) {
			int level = preferences.getInt("screen_bright", -1);
			if (level >= 0) {
				setScreenBrightness(this, level + 20);
			} else {
				if(savedBrightness >= 20){
					setScreenBrightness(this,savedBrightness);
				}else{
					setScreenBrightness(this, 20);
				}	
			}
		} else {
			setScreenBrightness(this, -1);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		// The app counts as still in the foreground if any running process named after the package
		// has foreground importance. A null process list counts as background.
		boolean isBack = true;
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null) {
			// the app is in the foreground only if one of its processes is
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isBack = false;
					break;
				}
			}
		} else {
			isBack = true;
		}
		// Leaving the app resets the session flag, so the next resume saves and applies settings
		// again, and puts the system settings back now.
		if (isBack) {
			resumedOnce = false;
			restoreSystemSettings();
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		adContainer = (RelativeLayout) findViewById(R.id.adView);
		// Only layouts with an adView container get banners.
		if (adContainer != null) {
			// For other activities adType keeps its previous value, 0 at first.
			if (this instanceof ActMain) {
				adType = 1;
			} else if (this instanceof ActNovel) {
				adType = 2;
			}

			// The banner is built here but only attached to the container by showBannerAd.
			adsMogoLayout = new AdsMogoLayout(this, StoragePaths.placeholder);
			
			adsMogoLayout.setAdsMogoListener(new MongoAdListener(adType));
			
			adView = new AdView(this);
			adView.setListener(new BaiduAdListener(adType));
		}
	}
	
	protected AdsMogoLayout adsMogoLayout;
	protected AdView adView;
	/**
	 * Created with the activity, so it posts to the thread that constructed the activity.
	 */
	protected Handler handler = new Handler();
	
}
