package com.sellavex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sellavex.bean.Book;
import com.sellavex.bean.SearchChapter;

/**
 * Confirms changing the source: deletes the book's cache, then reopens its catalog from the start.
 */
final class BookOverChangeSourceListener implements DialogInterface.OnClickListener {
    final ActBookOver activity;
    private final SearchChapter chapter;

    BookOverChangeSourceListener(ActBookOver activity, SearchChapter chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }

    @Override
    public final void onClick(final DialogInterface dialog,
            final int which) {
        // Cache deletion runs on its own thread and is not awaited before the book record is
        // updated below.
        new Thread(new DeleteCacheRunnable(this), "delete_book_cache").start();
        // The screen's book: the shelf's copy, or a Book with only gid for a book not on the shelf.
        final Book book = this.activity.book;
        book.gid = this.activity.gid;
        // Resets the reading position to the first chapter with offset 0.
        book.sequence = 0;
        book.offset = 0;
        this.activity.bookStore.updateBook(book);
        final Intent intent = new Intent(this.activity,
                ActCatalogList.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("cover", book);
        bundle.putInt("sequence", 0);
        bundle.putBoolean("is_last_chapter", true);
        bundle.putBoolean("fromCover", true);
        bundle.putInt("nid", this.chapter.nid);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
