/* Stand-in for the AdsMogo SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.adsmogo.interstitial;

import android.view.View;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoInterstitialListener {
	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform);

	void onInitFinish();

	void onInterstitialClickAd(String adName);

	boolean onInterstitialClickCloseButton();

	void onInterstitialCloseAd(boolean isAutomaticClosing);

	View onInterstitialGetView();

	void onInterstitialRealClickAd(String adName);

	boolean onInterstitialStaleDated(String adName);

	void onShowInterstitialScreen(String adName);
}
