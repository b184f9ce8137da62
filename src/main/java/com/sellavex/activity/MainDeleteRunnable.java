/*
 * Deletes books from the shelf. It removes the first len books from bookStore, sends
 * msgBooksDeleted to the activity's handler, and, if deleteChecked is set, deletes those books'
 * files. It then drops the chapter database and bookmarks of every book in the list.
 */
package com.sellavex.activity;

import com.sellavex.bean.Book;
import com.sellavex.util.BookDownloadHelper;

import java.util.ArrayList;
import java.util.HashMap;

final class MainDeleteRunnable
  implements Runnable
{
  final ActMain main;
  private final int len;
  private final ArrayList bookList;

  MainDeleteRunnable(ActMain main, int len, ArrayList bookList)
  {
    this.main = main;
    this.len = len;
    this.bookList = bookList;
  }

  @Override
  public final void run()
  {
    for (int i = 0; i < this.len; i++)
    {
      Book book = (Book)this.bookList.get(i);
      this.main.bookStore.deleteBooks(new Integer[] { Integer.valueOf(book.gid) });
    }
    // The handler is notified as soon as the store rows are gone, before the file, database and
    // bookmark cleanup.
    this.main.handler.obtainMessage(this.main.msgBooksDeleted).sendToTarget();
    if (this.main.deleteChecked)
    {
      for (int j = 0; j < this.len; j++)
        BookDownloadHelper.deleteBookFiles(((Book)this.bookList.get(j)).gid);
    }
    for (Book book : (ArrayList<Book>)this.bookList)
    {
      // Each book's chapters are kept in a database named book_chapter_ followed by its gid, for
      // example book_chapter_42.
      this.main.deleteDatabase("book_chapter_" + book.gid);
      this.main.bookStore.deleteBookmarks(book.gid);
      HashMap map = new HashMap();
      map.put("type", book.category);
      map.put("item", book.name);
      map.put("GID", String.valueOf(book.gid));
      map.put("NID", String.valueOf(book.nid));
    }
  }
}
