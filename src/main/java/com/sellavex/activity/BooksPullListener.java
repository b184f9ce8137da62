/*
 * Routes the list's refresh callback to onPullRefresh when the list reports it is refreshing, and
 * otherwise to refreshBooks.
 */
package com.sellavex.activity;

import com.sellavex.view.PullListener;

final class BooksPullListener implements PullListener {
   final ActMainBooks books;

   BooksPullListener(ActMainBooks books) {
      this.books = books;
   }

   @Override
   public final void onRefresh() {
      if(this.books.pullToRefreshList.isRefreshing()) {
         this.books.onPullRefresh();
      } else {
         this.books.refreshBooks();
      }

   }
}
