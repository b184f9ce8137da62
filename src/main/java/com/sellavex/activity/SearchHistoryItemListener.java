/*
 * Re-runs a past search by copying the clicked history entry into the search box and calling
 * startSearch.
 */
package com.sellavex.activity;

import android.view.View;
import android.widget.AdapterView;

final class SearchHistoryItemListener implements AdapterView.OnItemClickListener {
   final ActSearchBooks books;

   SearchHistoryItemListener(ActSearchBooks books) {
      this.books = books;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      if(this.books.history != null && !this.books.history.isEmpty()) {
         // The row id, not the position, indexes history, so ids must match list indices. A null
         // entry is skipped.
         String keyword = (String)this.books.history.get((int)id);
         if(keyword != null) {
            this.books.searchInput.setText(keyword);
            this.books.startSearch();
         }
      }

   }
}
