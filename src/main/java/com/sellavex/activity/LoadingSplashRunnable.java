/*
 * Runnable that calls startNextActivity on the ActLoading it holds.
 */
package com.sellavex.activity;

final class LoadingSplashRunnable
  implements Runnable
{
  final ActLoading loading;

  LoadingSplashRunnable(ActLoading loading)
  {
    this.loading = loading;
  }

  @Override
  public final void run()
  {
    this.loading.startNextActivity();
  }
}
