/*
 * Confirm button of the clear-history dialog. It sends message 1 to historyHandler and then closes
 * the dialog.
 */
package com.sellavex.activity;

import android.content.DialogInterface;

final class ClearHistoryListener implements DialogInterface.OnClickListener {
   final ActSearchBooks books;

   ClearHistoryListener(ActSearchBooks books) {
      this.books = books;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.books.historyHandler.sendEmptyMessage(1);
      dialog.dismiss();
   }
}
