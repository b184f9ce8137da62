/*
 * Switches the shelf list's edit mode and, while editing, reserves room at the bottom of the
 * download layout for the delete popup.
 */
package com.sellavex.activity;

import com.sellavex.adapter.EditModeListener;
import com.pachong.R;

final class BooksEditModeListener implements EditModeListener {
   final ActMainBooks books;

   BooksEditModeListener(ActMainBooks books) {
      this.books = books;
   }

   @Override
   public final void onEditModeChanged(boolean enabled) {
      if(enabled) {
         this.books.pullToRefreshList.setEditMode(enabled);
         // Bottom padding is the delete_popup_height dimension, cut to whole pixels by the int
         // cast.
         this.books.downloadLayout.setPadding(0, 0, 0, (int)this.books.getResources().getDimension(R.dimen.delete_popup_height));
      } else {
         // Leaving edit mode reaches the list only when books exist, but the padding is cleared
         // either way.
         if(this.books.books.size() != 0) {
            this.books.pullToRefreshList.setEditMode(enabled);
         }

         this.books.downloadLayout.setPadding(0, 0, 0, 0);
      }

   }
}
