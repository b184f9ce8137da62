/* Stand-in for the AdsMogo SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.adsmogo.interstitial;

import android.app.Activity;

/** Holds no interstitial: there is never one to show. */
public class AdsMogoInterstitialManager {
	private static final AdsMogoInterstitialManager instance = new AdsMogoInterstitialManager();

	public static void setDefaultInitAppKey(String appKey) {
	}

	public static void setInitActivity(Activity activity) {
	}

	public static AdsMogoInterstitialManager shareInstance() {
		return instance;
	}

	public AdsMogoInterstitialManager defaultInterstitial() {
		return this;
	}

	public void setAdsMogoInterstitialListener(AdsMogoInterstitialListener listener) {
	}

	public void closeAdsMogoInterstitial() {
	}

	public void removeDefaultInterstitialInstance() {
	}

	public boolean containDefaultInterstitia() {
		return false;
	}

	public void defaultInterstitialShow(boolean show) {
	}
}
