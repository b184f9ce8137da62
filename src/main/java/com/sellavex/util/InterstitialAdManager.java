/*
 * Shows interstitial ads from either Baidu or AdsMogo, chosen once per manager by WeightedRandom,
 * with StoragePaths.version and StoragePaths.errorCode as the weights. The constructor sets up
 * only the chosen provider and attaches a listener that points back to this manager. showAd and
 * release branch on the same stored choice.
 */
package com.sellavex.util;

import android.app.Activity;
import android.util.Log;

import com.adsmogo.interstitial.AdsMogoInterstitialManager;
import com.baidu.mobads.InterstitialAd;
import com.sellavex.stats.StoragePaths;

public final class InterstitialAdManager {
	Marker adCallback;

	private Activity activity;
	private int baiduWeight;
	private int mogoWeight;
	private WeightedRandom adSelector;
	private int selectedWeight;
	/**
	 * Set only when Baidu is chosen and null otherwise; the Baidu branch of showAd and the Baidu
	 * listener depend on this.
	 */
	InterstitialAd baiduAd;

	public InterstitialAdManager(Activity activity) {
		this.activity = activity;
		baiduWeight = StoragePaths.version;
		mogoWeight = StoragePaths.errorCode;
		adSelector = WeightedRandom.getInstance(baiduWeight, mogoWeight);
		// The provider is chosen only once. Any value other than mogoWeight selects Baidu.
		selectedWeight = adSelector.nextValue();
		if (selectedWeight == mogoWeight) {
			AdsMogoInterstitialManager
					.setDefaultInitAppKey(StoragePaths.placeholder);
			AdsMogoInterstitialManager.setInitActivity(this.activity);
			AdsMogoInterstitialManager.shareInstance().defaultInterstitial()
					.setAdsMogoInterstitialListener(new MogoInterstitialListener(this));
		} else {
			baiduAd = new InterstitialAd(this.activity);
			baiduAd.setListener(new BaiduInterstitialListener(this));
			baiduAd.loadAd();
		}
	}

	public final void release() {
		if (selectedWeight == mogoWeight) {
			AdsMogoInterstitialManager.shareInstance()
					.removeDefaultInterstitialInstance();
		}
	}

	public final void showAd() {
		Log.e("getAdsStatus", "MogoInterstitialAd showAd");
		if (selectedWeight == mogoWeight) {
			if (AdsMogoInterstitialManager.shareInstance()
					.containDefaultInterstitia()) {
				AdsMogoInterstitialManager.shareInstance()
						.defaultInterstitialShow(true);
			}
		} else {
			// When no Baidu ad is loaded, this call shows nothing and starts a load instead, so a
			// later call can show the ad.
			if (this.baiduAd.isAdReady()) {
				this.baiduAd.showAd(this.activity);
			} else {
				this.baiduAd.loadAd();
			}
		}
	}
}
