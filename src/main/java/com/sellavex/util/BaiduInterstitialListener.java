/*
 * Logs each Baidu interstitial callback for an InterstitialAdManager under the "getAdsStatus" tag;
 * only a dismissal does more, by starting the next load.
 */
package com.sellavex.util;

import android.util.Log;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

final class BaiduInterstitialListener implements InterstitialAdListener {
	final InterstitialAdManager manager;

	BaiduInterstitialListener(InterstitialAdManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onAdClick(InterstitialAd ad) {
		Log.e("getAdsStatus", "baiduInterstitialAd onAdClick");
	}

	@Override
	public final void onAdDismissed() {
		Log.e("getAdsStatus", "baiduInterstitialAd onAdDismissed");
		// Starts the next load at once so a later showAd can find an ad ready; baiduAd is set
		// here, since this listener is attached only on the Baidu path.
		manager.baiduAd.loadAd();
	}

	@Override
	public final void onAdFailed(String reason) {
		Log.e("getAdsStatus", "baiduInterstitialAd onAdFailed");
	}

	@Override
	public final void onAdPresent() {
		Log.e("getAdsStatus", "baiduInterstitialAd onAdPresent");
	}

	@Override
	public final void onAdReady() {
		Log.e("getAdsStatus", "baiduInterstitialAd onAdReady");
	}
}
