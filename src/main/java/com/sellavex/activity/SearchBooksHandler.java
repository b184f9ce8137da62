/*
 * Handler for the search history. Message 1 clears the stored history, refreshes its adapter and
 * removes the clear-history footer from the list.
 */
package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;

final class SearchBooksHandler extends Handler {
   final ActSearchBooks books;

   SearchBooksHandler(ActSearchBooks books) {
      this.books = books;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      case 1:
         this.books.history.clear();
         this.books.historyAdapter.notifyDataSetChanged();
         this.books.historyList.removeFooterView(this.books.clearHistoryView);
      // Other codes are ignored. Case 1 falls through into this empty default, which does nothing.
      default:
      }
   }
}
