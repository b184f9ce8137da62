/*
 * Splash ad listener for ActLoading that logs each callback. Closing the splash is the only event
 * that moves on, by posting the activity's loadingRunnable on its handler.
 */
package com.sellavex.activity;

import com.adsmogo.splash.AdsMogoSplashListener;
import com.adsmogo.util.L;

final class LoadingSplashListener
  implements AdsMogoSplashListener
{
  final ActLoading loading;

  LoadingSplashListener(ActLoading loading)
  {
    this.loading = loading;
  }

  @Override
  public final void onSplashClickAd(String adName)
  {
    L.e("AdsMOGO SDK", "splash ad onSplashClickAd " + adName);
    System.out.println("splash ad onSplashClickAd " + adName);
  }

  @Override
  public final void onSplashClose()
  {
    System.out.println("splash ad Close");
    L.e("AdsMOGO SDK", "splash ad Close");
    // loadingRunnable runs 1000 ms after the close.
    this.loading.handler.postDelayed(this.loading.loadingRunnable, 1000L);
  }

  @Override
  public final void onSplashError(String msg)
  {
    // An error does not schedule loadingRunnable.
    L.e("AdsMOGO SDK", "splash ad error: " + msg);
    System.out.println("splash ad error: " + msg);
  }

  @Override
  public final void onSplashRealClickAd(String msg)
  {
    L.e("AdsMOGO SDK", "splash ad onSplashRealClickAd " + msg);
  }

  @Override
  public final void onSplashSucceed()
  {
    // Success only logs; the next screen still waits for onSplashClose.
    L.e("AdsMOGO SDK", "splash ad Succeed");
    System.out.println("splash ad Succeed");
  }
}
