/* Stand-in for the AdsMogo SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.adsmogo.splash;

public interface AdsMogoSplashListener {
	void onSplashClickAd(String adName);

	void onSplashClose();

	void onSplashError(String message);

	void onSplashRealClickAd(String adName);

	void onSplashSucceed();
}
