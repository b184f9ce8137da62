package com.sellavex.activity;

import android.widget.CompoundButton;

final class BooksCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
   final ActMainBooks books;

   BooksCheckedChangeListener(ActMainBooks books) {
      this.books = books;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // BooksDeleteRunnable reads this to decide whether downloaded book files are removed too.
      this.books.cacheChecked = isChecked;
   }
}
