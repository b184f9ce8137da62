package com.sellavex.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FindBooksSearchWatcher
  implements TextWatcher
{
  final ActFindBooks books;

  FindBooksSearchWatcher(ActFindBooks books)
  {
    this.books = books;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    // Non-empty text shows the clear button and empty text hides it. The cursor is kept at the
    // end of the text.
    if (!editable.toString().equals(""))
    {
      this.books.clearButton.setVisibility(View.VISIBLE);
      this.books.searchEdit.setSelection(this.books.searchEdit.getText().toString().length());
    }
    else
      this.books.clearButton.setVisibility(View.GONE);
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
