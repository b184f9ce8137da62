/*
 * Runnable that asks the input method to show the soft keyboard for the given view of
 * ActFindBooks. It does nothing when the view is null.
 */
package com.sellavex.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FindBooksShowInputRunnable
  implements Runnable
{
  final ActFindBooks books;
  private final View view;

  FindBooksShowInputRunnable(ActFindBooks books, View view)
  {
    this.books = books;
    this.view = view;
  }

  @Override
  public final void run()
  {
    InputMethodManager inputManager = (InputMethodManager)this.books.getSystemService("input_method");
    if (this.view != null)
      inputManager.showSoftInput(this.view, 0);
    if (this.view != null)
      inputManager.isActive();
  }
}
