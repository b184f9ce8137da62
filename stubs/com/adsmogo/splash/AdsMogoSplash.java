/* Stand-in for the AdsMogo SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.adsmogo.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.adsmogo.util.AdsMogoSplashMode;

/** Has no ad to show: once a listener is set, it tells it that the splash closed. */
public class AdsMogoSplash {
	public AdsMogoSplash(Activity activity, String appKey, LinearLayout container, int width, int height,
			AdsMogoSplashMode mode) {
	}

	public void setAdsMogoSplashListener(final AdsMogoSplashListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onSplashClose();
			}
		});
	}
}
