/*
 * Handles shelf messages. It resets the exit counter, shows or hides the empty-shelf layout, and
 * after a deletion refreshes the books and hides the delete popup.
 */
package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class BooksMessageHandler implements Handler.Callback {
   final ActMainBooks books;

   BooksMessageHandler(ActMainBooks books) {
      this.books = books;
   }

   @Override
   public final boolean handleMessage(Message message) {
      switch(message.what) {
      // Code 12 zeroes exitCount. Codes not listed here are ignored.
      case 12:
         this.books.exitCount = 0;
         break;
      case 20:
         this.books.noBookLayout.setVisibility(View.VISIBLE);
         break;
      case 22:
         this.books.noBookLayout.setVisibility(View.GONE);
         break;
      case 23:
         this.books.refreshBooks();
         this.books.removeModeController.hidePopup();
      }

      // Returning false lets the Handler's own handleMessage run as well.
      return false;
   }
}
