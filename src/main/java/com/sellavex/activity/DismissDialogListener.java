/*
 * Search-activity dialog button that only dismisses the dialog it was clicked in. The activity
 * reference it holds is unused.
 */
package com.sellavex.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
   final ActSearchBooks books;

   DismissDialogListener(ActSearchBooks books) {
      this.books = books;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
