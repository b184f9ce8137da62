/*
 * Receives AdsMogo ad callbacks; for clicks and received ads it logs the event and passes a
 * position-specific event key and label to com.baidu.mobstat.e.a. Position 1 (bookshelf) or
 * position 2 (reader) selects the key; any other position is only logged. Failed loads are logged
 * as errors, and the remaining callbacks do nothing or return fixed values.
 */
package com.sellavex.util;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.sellavex.app.ProApplication;

/**
 * mongo广告监听
 */
public final class MongoAdListener implements AdsMogoListener{
	// 1: 书架页, 2: 阅读页
	int adPosition;

	public MongoAdListener(int adPosition){
		this.adPosition = adPosition;
	}

	@Override
	public final Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum platformEnum) {
		// Supplies no custom event platform adapter class, whatever the platform.
		return null;
	}

	@Override
	public final void onClickAd(String s) {
		int pos = adPosition;
		AppLog.info("ads", "onmongoADClick");
		if (pos == 1) {
			com.baidu.mobstat.e.a(ProApplication.getAppContext(), "ad_mongo_main_click_v3",
					"Mongo广告书架页点击次数");
		} else if (pos == 2) {
			com.baidu.mobstat.e.a(ProApplication.getAppContext(), "ad_mongo_read_click_v3",
					"Mongo广告阅读页点击次数");
		}
	}

	@Override
	public final boolean onCloseAd() {
		return false;
	}

	@Override
	public final void onCloseMogoDialog() {
	}

	@Override
	public final void onFailedReceiveAd() {
		AppLog.error("ads", "mongo onFailedReceiveAd");
	}

	@Override
	public final void onInitFinish() {
	}

	@Override
	public final void onRealClickAd() {
	}

	@Override
	public final void onReceiveAd(ViewGroup vg, String adName) {
		// A received ad is counted as a show, in the same way as BaiduAdListener.onAdShow.
		int pos = adPosition;
		AppLog.info("ads", "onmongoADShow");
		if (pos == 1) {
			com.baidu.mobstat.e.a(ProApplication.getAppContext(), "ad_mongo_main_show_v3",
					"Mongo广告书架页展示次数");
		} else if (pos == 2) {
			com.baidu.mobstat.e.a(ProApplication.getAppContext(), "ad_mongo_read_show_v3",
					"Mongo广告阅读页展示次数");
		}
	}

	@Override
	public final void onRequestAd(String s) {
	}
}
