/*
 * Runnable for ActFindBookDetail that, when run, toggles the soft keyboard through
 * InputMethodManager, provided it was given a view.
 */
package com.sellavex.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FindBookDetailSoftInputRunnable
  implements Runnable
{
  final ActFindBookDetail activity;
  private final View view;

  FindBookDetailSoftInputRunnable(ActFindBookDetail activity, View view)
  {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public final void run()
  {
    // The service is looked up by its name string, the value of Context.INPUT_METHOD_SERVICE.
    InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService("input_method");
    // Toggles the keyboard only while the input method is active.
    if ((this.view != null) && (inputManager.isActive()))
      inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
