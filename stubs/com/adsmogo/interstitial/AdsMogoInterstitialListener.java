/* Stand-in for the AdsMogo SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.adsmogo.interstitial;

import android.view.View;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoInterstitialListener {
	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum platform);

	void onInitFinish();

	void onInterstitialClickAd(String s);

	boolean onInterstitialClickCloseButton();

	void onInterstitialCloseAd(boolean b);

	View onInterstitialGetView();

	void onInterstitialRealClickAd(String s);

	boolean onInterstitialStaleDated(String s);

	void onShowInterstitialScreen(String s);
}
