/*
 * Removes a book's local data on its own thread: the database named "book_chapter_" plus gid (gid
 * 42 gives "book_chapter_42"), its bookmarks and its downloaded files.
 */
package com.sellavex.activity;

import com.sellavex.util.BookDownloadHelper;

final class DeleteCacheRunnable implements Runnable {
    final BookOverChangeSourceListener listener;

    DeleteCacheRunnable(final BookOverChangeSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.activity.deleteDatabase("book_chapter_" + this.listener.activity.gid);
        this.listener.activity.bookStore.deleteBookmarks(this.listener.activity.gid);
        BookDownloadHelper.deleteBookFiles(this.listener.activity.gid);
    }
}
