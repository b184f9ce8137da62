package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;

final class BooksMessageHandler implements Handler.Callback {
   final ActMainBooks books;

   BooksMessageHandler(ActMainBooks books) {
      this.books = books;
   }

   @Override
   public final boolean handleMessage(Message message) {
      // Only codes 12, 20, 22 and 23 act; any other code passes through untouched.
      switch(message.what) {
      case 12:
         this.books.exitCount = 0;
         break;
      case 20:
         // 0 is View.VISIBLE and 8 is View.GONE.
         this.books.noBookLayout.setVisibility(0);
         break;
      case 22:
         this.books.noBookLayout.setVisibility(8);
         break;
      case 23:
         this.books.refreshBooks();
         this.books.removeModeController.hidePopup();
      }

      // Returning false lets the Handler's own handleMessage run as well.
      return false;
   }
}
