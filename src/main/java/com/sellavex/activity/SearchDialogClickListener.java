/*
 * Click handler that opens the search activity's managed dialog with id 0 through showDialog.
 */
package com.sellavex.activity;

import android.view.View;

final class SearchDialogClickListener implements View.OnClickListener {
   final ActSearchBooks books;

   SearchDialogClickListener(ActSearchBooks books) {
      this.books = books;
   }

   @Override
   public final void onClick(View view) {
      this.books.showDialog(0);
   }
}
