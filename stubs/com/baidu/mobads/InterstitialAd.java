/* Stand-in for the Baidu ad SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.baidu.mobads;

import android.app.Activity;

/** Never has an ad ready. */
public class InterstitialAd {
	public InterstitialAd(Activity activity) {
	}

	public void setListener(InterstitialAdListener listener) {
	}

	public void loadAd() {
	}

	public boolean isAdReady() {
		return false;
	}

	public void showAd(Activity activity) {
	}
}
