/*
 * Handles AdsMogo interstitial callbacks for InterstitialAdManager, mostly by logging them under
 * "getAdsStatus". The only callback that acts is the close-button click, which closes the shared
 * default interstitial itself.
 */
package com.sellavex.util;

import android.util.Log;
import android.view.View;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;
import com.adsmogo.interstitial.AdsMogoInterstitialManager;

final class MogoInterstitialListener implements AdsMogoInterstitialListener {
	final InterstitialAdManager manager;

	MogoInterstitialListener(InterstitialAdManager manager) {
		this.manager = manager;
	}

	@Override
	public final Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum platform) {
		// Returns null and names no adapter class for any platform.
		return null;
	}

	@Override
	public final void onInitFinish() {
	}

	@Override
	public final void onInterstitialClickAd(String adName) {
		Log.e("getAdsStatus", "MogoInterstitialAd onInterstitialClickAd:"
				+ adName);
	}

	@Override
	public final boolean onInterstitialClickCloseButton() {
		Log.e("getAdsStatus",
				"MogoInterstitialAd onInterstitialClickCloseButton");
		// Closes through the shared AdsMogoInterstitialManager instance, which is the same default
		// interstitial the manager set up, and not through this listener's manager field.
		AdsMogoInterstitialManager.shareInstance().defaultInterstitial()
				.closeAdsMogoInterstitial();
		return false;
	}

	@Override
	public final void onInterstitialCloseAd(boolean isAutomaticClosing) {
		Log.e("getAdsStatus",
				"MogoInterstitialAd onInterstitialCloseAd:isAutomaticClosing="
						+ isAutomaticClosing);
	}

	@Override
	public final View onInterstitialGetView() {
		Log.e("getAdsStatus", "MogoInterstitialAd onInterstitialGetView");
		// Supplies no custom view and hands null back to the library.
		return null;
	}

	@Override
	public final void onInterstitialRealClickAd(String adName) {
		Log.e("getAdsStatus", "MogoInterstitialAd onInterstitialRealClickAd:"
				+ adName);
	}

	@Override
	public final boolean onInterstitialStaleDated(String adName) {
		Log.e("getAdsStatus", "onShowInterstitialScreen:");
		return false;
	}

	@Override
	public final void onShowInterstitialScreen(String adName) {
		Log.e("getAdsStatus", ":onShowInterstitialScreen");
	}
}
