/*
 * Runnable that posts to hideDownloadHandler, so the cover's download button is hidden, once this
 * book has a saved download index of 0 or more.
 */
package com.sellavex.activity;

import com.sellavex.util.BookDownloadHelper;

final class DownloadStartedCheck implements Runnable {
   final ActBookCover cover;

   DownloadStartedCheck(ActBookCover cover) {
      this.cover = cover;
   }

   @Override
   public final void run() {
      // A negative saved index leaves the button shown.
      if(BookDownloadHelper.getDownIndex(this.cover, this.cover.bookId) >= 0) {
         this.cover.hideDownloadHandler.obtainMessage().sendToTarget();
      }

   }
}
