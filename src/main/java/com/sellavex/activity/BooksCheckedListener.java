package com.sellavex.activity;

import android.widget.CompoundButton;

final class BooksCheckedListener implements CompoundButton.OnCheckedChangeListener {
   final ActMainBooks books;

   BooksCheckedListener(ActMainBooks books) {
      this.books = books;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // BooksDeleteTask reads this to decide whether downloaded book files are removed too.
      this.books.cacheChecked = isChecked;
   }
}
