/*
 * Dialog button handler that hands the list of books captured at construction to the shelf
 * activity's deleteBooks, whatever button index was pressed.
 */
package com.sellavex.activity;

import android.content.DialogInterface;

import java.util.ArrayList;

final class BooksDeleteDialogListener implements DialogInterface.OnClickListener {
   final ActMainBooks books;
   private final ArrayList list;

   BooksDeleteDialogListener(ActMainBooks books, ArrayList list) {
      this.books = books;
      this.list = list;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.books.deleteBooks(this.list);
   }
}
