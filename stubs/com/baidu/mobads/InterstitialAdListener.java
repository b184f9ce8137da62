/* Stand-in for the Baidu ad SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.baidu.mobads;

public interface InterstitialAdListener {
	void onAdClick(InterstitialAd ad);

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdPresent();

	void onAdReady();
}
