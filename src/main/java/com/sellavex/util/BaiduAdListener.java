/*
 * Receives Baidu ad view callbacks; for clicks and impressions it logs the event and passes a
 * position-specific event key and label to com.baidu.mobstat.e.a with the application context.
 * Position 1 (bookshelf) and position 2 (reader) each select a key; any other position is only
 * logged. Failures are logged as errors, and the ready, switch and video callbacks do nothing.
 */
package com.sellavex.util;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.sellavex.app.ProApplication;

import org.json.JSONObject;

/**
 * 百度广告Listener
 */
public final class BaiduAdListener implements AdViewListener{
	// 1: 书架页, 2: 阅读页
	int adPosition;

	/**
	 * adPosition is fixed here and read on every click and show.
	 */
	public BaiduAdListener(int adPosition){
		this.adPosition = adPosition;
	}

	@Override
	public final void onAdClick(JSONObject json) {
		int pos = adPosition;
		AppLog.info("ads", "onBaiduAdClick");
		if (pos == 1) {
			com.baidu.mobstat.e.a(ProApplication.getAppContext(), "ad_baidu_main_click_v3",
					"百度广告书架页点击次数");
		} else if (pos == 2) {
			com.baidu.mobstat.e.a(ProApplication.getAppContext(), "ad_baidu_read_click_v3",
					"百度广告阅读页点击次数");
		}
	}

	@Override
	public final void onAdFailed(String s) {
		// The SDK's failure string is appended to the error log line.
		AppLog.error("ads", "onBaiduAdFailed " + s);
	}

	@Override
	public final void onAdReady(AdView adview) {
	}

	@Override
	public final void onAdShow(JSONObject json) {
		int pos = adPosition;
		AppLog.info("ads", "onBaiduAdShow");
		if (pos == 1) {
			com.baidu.mobstat.e.a(ProApplication.getAppContext(), "ad_baidu_main_show_v3",
					"百度广告书架页展示次数");
		} else if (pos == 2) {
			com.baidu.mobstat.e.a(ProApplication.getAppContext(), "ad_baidu_read_show_v3",
					"百度广告阅读页展示次数");
		}
	}

	@Override
	public final void onAdSwitch() {
	}

	@Override
	public final void onVideoClickAd() {
	}

	@Override
	public final void onVideoClickClose() {
	}

	@Override
	public final void onVideoClickReplay() {
	}

	@Override
	public final void onVideoError() {
	}

	@Override
	public final void onVideoFinish() {
	}

	@Override
	public final void onVideoStart() {
	}
}
