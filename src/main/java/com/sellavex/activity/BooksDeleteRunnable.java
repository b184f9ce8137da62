/*
 * Deletes a batch of shelf books in stages. Store rows go first, then a message is posted to the
 * activity's handler, then downloaded files are removed if asked, then each book's chapter
 * database and bookmarks.
 */
package com.sellavex.activity;

import com.sellavex.bean.Book;

import java.util.ArrayList;
import java.util.HashMap;

import com.sellavex.util.BookDownloadHelper;

final class BooksDeleteRunnable implements Runnable {
   final ActMainBooks books;
   private final int count;
   private final ArrayList list;

   BooksDeleteRunnable(ActMainBooks books, int count, ArrayList list) {
      this.books = books;
      this.count = count;
      this.list = list;
   }

   @Override
   public final void run() {
      // Store rows and files are removed for the first count entries only; the last loop walks the
      // whole list.
      for(int i = 0; i < this.count; ++i) {
         Book book = (Book)this.list.get(i);
         // Each book is deleted by its gid, wrapped in a one-element array, with one store call
         // per book.
         this.books.bookStore.deleteBooks(new Integer[]{Integer.valueOf(book.gid)});
      }

      // Message 23 refreshes the shelf and hides the delete popup once the store rows are gone,
      // before files and chapter databases are removed.
      this.books.handler.obtainMessage(this.books.msgBooksDeleted).sendToTarget();
      // cacheChecked is read now, after the message has been posted, so the checkbox state at this
      // moment decides.
      if(this.books.cacheChecked) {
         for(int i = 0; i < this.count; ++i) {
            BookDownloadHelper.deleteBookFiles(((Book)this.list.get(i)).gid);
         }
      }

      for(Object item : this.list) {
         Book book = (Book)item;
         // The database name comes from gid, so gid 42 gives book_chapter_42.
         this.books.deleteDatabase("book_chapter_" + book.gid);
         this.books.bookStore.deleteBookmarks(book.gid);
         HashMap params = new HashMap();
         params.put("type", book.category);
         params.put("item", book.name);
         params.put("GID", String.valueOf(book.gid));
         params.put("NID", String.valueOf(book.nid));
      }

   }
}
