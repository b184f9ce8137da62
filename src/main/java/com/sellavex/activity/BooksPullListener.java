package com.sellavex.activity;

import com.sellavex.view.ActionListener;

final class BooksPullListener implements ActionListener {
   final ActMainBooks books;

   BooksPullListener(ActMainBooks books) {
      this.books = books;
   }

   @Override
   public final void onAction() {
      // A pull refresh in progress goes through onPullRefresh; otherwise the books are just
      // refreshed.
      if(this.books.pullToRefreshList.isRefreshing()) {
         this.books.onPullRefresh();
      } else {
         this.books.refreshBooks();
      }

   }
}
