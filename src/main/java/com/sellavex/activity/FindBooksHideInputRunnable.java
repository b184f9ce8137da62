package com.sellavex.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class FindBooksHideInputRunnable
  implements Runnable
{
  final ActFindBooks books;
  private final View view;

  FindBooksHideInputRunnable(ActFindBooks books, View view)
  {
    this.books = books;
    this.view = view;
  }

  @Override
  public final void run()
  {
    InputMethodManager inputManager = (InputMethodManager)this.books.getSystemService("input_method");
    // Hides the keyboard shown for the given view; a null view does nothing.
    if (this.view != null)
      inputManager.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
  }
}
