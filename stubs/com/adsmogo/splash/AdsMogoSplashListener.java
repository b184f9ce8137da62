/* Stand-in for the AdsMogo SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.adsmogo.splash;

public interface AdsMogoSplashListener {
	void onSplashClickAd(String s);

	void onSplashClose();

	void onSplashError(String s);

	void onSplashRealClickAd(String s);

	void onSplashSucceed();
}
