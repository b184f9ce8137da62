/*
 * Runs as an AsyncTask that polls online configuration values through the Umeng client. It then
 * applies them, with defaults, to the Baidu ad and stats libraries and to static fields on
 * StoragePaths. On the first start only, it throws a RuntimeException when the current time is
 * past a limit. That limit comes from the destroy-time value or, failing that, a built-in
 * constant, and first_start is cleared only once the check passes. Any count or rate that is empty
 * or not an integer falls back to a fixed default.
 */
package com.sellavex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.mobads.AdView;
import com.baidu.mobstat.SendStrategyEnum;
import com.sellavex.stats.StoragePaths;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DynamicParamLoader extends AsyncTask<Object, Void, Void> {
	private Context context;

	/**
	 * These hold the raw strings from the config service; empty ones are replaced with defaults
	 * below, and toString logs them.
	 */
	public  String destroyTime;
	public  String baiduAppSid;
	public  String baiduStatId;
	public  String adBannerCount;
	public  String adInterstitialCount;
	public  String mogoAppId;
	public  String baiduRate;
	public  String mogoRate;

	public DynamicParamLoader(final Context context) {
		this.context = context;
	}

	private Void runInBackground() {
		loadDynamicParams();
		return null;
	}

	public final void loadDynamicParams() {
		MobclickAgent.updateOnlineConfig(context);
		MobclickAgent.setOnlineConfigureListener(new OnlineConfigListener(this));

		// Polls up to 30 times, sleeping 100 ms between tries, for about three seconds in all. It
		// stops as soon as destroyTime is non-empty and re-reads all eight values on each pass.
		int retry = 0;
		while (TextUtils.isEmpty(destroyTime) && retry < 30) {
			destroyTime = MobclickAgent.getConfigParams(context,
					"destory_time_v5");
			baiduAppSid = MobclickAgent.getConfigParams(context,
					"BIADU_APPSID_V5");
			baiduStatId = MobclickAgent.getConfigParams(context,
					"BAIDU_STAT_ID_V5");
			adBannerCount = MobclickAgent.getConfigParams(context,
					"ad_banner_count_v5");
			adInterstitialCount = MobclickAgent.getConfigParams(context,
					"ad_interstitial_count_v5");
			mogoAppId = MobclickAgent.getConfigParams(context, "mogo_appid_v5");
			baiduRate = MobclickAgent.getConfigParams(context, "baidu_rate_v5");
			mogoRate = MobclickAgent.getConfigParams(context, "mogo_rate_v5");
			if (TextUtils.isEmpty(destroyTime)) {
				try {
					Thread.sleep(100);
					retry++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			AppLog.d("um_param", this.toString());
		}

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// on first start, refuse to run once the configured destroy time has passed
		if (preferences.getBoolean("first_start", true)) {
			// This limit is used when no destroy time is configured or it fails to parse as
			// "yyyy-MM-dd HH:mm:ss".
			long limit = 1427817600000l;

			if (!TextUtils.isEmpty(destroyTime)) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					limit = sdf.parse(destroyTime).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// Throwing here leaves first_start true, so the check repeats on every later start.
			if(System.currentTimeMillis() > limit){
				throw new RuntimeException();
			}
			preferences.edit().putBoolean("first_start", false).commit();
		}

		// Each empty id is replaced by a built-in value decoded with CommonUtils.hexToString.
		if (TextUtils.isEmpty(baiduAppSid)) {
			baiduAppSid = CommonUtils.hexToString("");
		}
		AdView.setAppSid(context, baiduAppSid);
		
		if (TextUtils.isEmpty(mogoAppId)) {
			mogoAppId = CommonUtils.hexToString(
					"3533333166303066356436303465363962613965623166326333626136636633");
		}
		StoragePaths.placeholder = mogoAppId;
		
		if (TextUtils.isEmpty(baiduStatId)) {
			baiduStatId = CommonUtils.hexToString("");
		}

		com.baidu.mobstat.e.a(baiduStatId);
		com.baidu.mobstat.e.a(context, SendStrategyEnum.APP_START);
		com.baidu.mobstat.e.a();
		
		// Empty values default to 0 for baiduRate, 1 for mogoRate, 3 for adBannerCount and 20 for
		// adInterstitialCount, and the same number is used when parsing fails. For example, "abc"
		// for the banner count gives retryCount 3.
		if(TextUtils.isEmpty(baiduRate)){
			baiduRate = "0";
		}
		try {
			StoragePaths.version = Integer.parseInt(baiduRate);
		} catch (Exception e1) {
			StoragePaths.version = 0;
		}
		
		if(TextUtils.isEmpty(mogoRate)){
			mogoRate = "1";
		}
		try {
			StoragePaths.errorCode = Integer.parseInt(mogoRate);
		} catch (Exception e1) {
			StoragePaths.errorCode = 1;
		}
		
		
		if(TextUtils.isEmpty(adBannerCount)){
			adBannerCount = "3";
		}
		try {
			StoragePaths.retryCount = Integer.parseInt(adBannerCount);
		} catch (Exception e) {
			StoragePaths.retryCount = 3;
		}
		
		if(TextUtils.isEmpty(adInterstitialCount)){
			adInterstitialCount = "20";
		}
		try {
			StoragePaths.batchSize  = Integer.parseInt(adInterstitialCount); 
		} catch (Exception e) {
			StoragePaths.batchSize = 20;
		}

		AppLog.d("um_param", " real param ==> " + this.toString());
	}

	@Override
	protected final Void doInBackground(final Object... params) {
		return runInBackground();
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DynamicParamter [context=");
		builder.append(context);
		builder.append(", destory_time=");
		builder.append(destroyTime);
		builder.append(", appsid=");
		builder.append(baiduAppSid);
		builder.append(", baidu_stat_id=");
		builder.append(baiduStatId);
		builder.append(", ad_banner_count=");
		builder.append(adBannerCount);
		builder.append(", ad_interstitial_count=");
		builder.append(adInterstitialCount);
		builder.append(", mogo_appid=");
		builder.append(mogoAppId);
		builder.append(", baidu_rate=");
		builder.append(baiduRate);
		builder.append(", mogo_rate=");
		builder.append(mogoRate);
		builder.append("]");
		return builder.toString();
	}
}
