package com.sellavex.util;

import android.app.Activity;
import android.util.Log;

import com.adsmogo.interstitial.AdsMogoInterstitialManager;
import com.baidu.mobads.InterstitialAd;
import com.sellavex.stats.StoragePaths;

/**
 * Picks one interstitial provider, Mogo or Baidu, per instance. release and showAd always act on
 * that same provider.
 */
public final class InterstitialAdManager {
	Marker adCallback;

	private Activity activity;
	private int primaryAdType;
	private int mogoAdType;
	private WeightedRandom adSelector;
	private int selectedAdType;
	InterstitialAd baiduAd;

	public InterstitialAdManager(Activity activity) {
		this.activity = activity;
		primaryAdType = StoragePaths.version;
		mogoAdType = StoragePaths.errorCode;
		adSelector = WeightedRandom.getInstance(primaryAdType, mogoAdType);
		// The provider is chosen only once. Any value other than mogoAdType selects Baidu.
		selectedAdType = adSelector.nextValue();
		if (selectedAdType == mogoAdType) {
			AdsMogoInterstitialManager
					.setDefaultInitAppKey(StoragePaths.placeholder);
			AdsMogoInterstitialManager.setInitActivity(this.activity);
			AdsMogoInterstitialManager.shareInstance().defaultInterstitial()
					.setAdsMogoInterstitialListener(new MogoInterstitialListener(this));
		} else {
			// Baidu starts loading right away so an ad may already be ready at the first showAd
			// call.
			baiduAd = new InterstitialAd(this.activity);
			baiduAd.setListener(new BaiduInterstitialListener(this));
			baiduAd.loadAd();
		}
	}

	/**
	 * Only the Mogo path has a shared default instance to remove. The Baidu ad is left as it is.
	 */
	public final void release() {
		if (selectedAdType == mogoAdType) {
			AdsMogoInterstitialManager.shareInstance()
					.removeDefaultInterstitialInstance();
		}
	}

	public final void showAd() {
		Log.e("getAdsStatus", "MogoInterstitialAd showAd");
		if (selectedAdType == mogoAdType) {
			if (AdsMogoInterstitialManager.shareInstance()
					.containDefaultInterstitia()) {
				AdsMogoInterstitialManager.shareInstance()
						.defaultInterstitialShow(true);
			}
		} else {
			// If the Baidu ad is not ready, this call only starts a load. The caller must call
			// showAd again later to display it.
			if (this.baiduAd.isAdReady()) {
				this.baiduAd.showAd(this.activity);
			} else {
				this.baiduAd.loadAd();
			}
		}
	}
}
