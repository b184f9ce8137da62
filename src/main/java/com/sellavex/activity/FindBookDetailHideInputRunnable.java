package com.sellavex.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FindBookDetailHideInputRunnable
  implements Runnable
{
  final ActFindBookDetail activity;
  private final View view;

  FindBookDetailHideInputRunnable(ActFindBookDetail activity, View view)
  {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public final void run()
  {
    InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService("input_method");
    // Hides the keyboard shown for the given view; a null view does nothing.
    if (this.view != null)
      inputManager.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
  }
}
