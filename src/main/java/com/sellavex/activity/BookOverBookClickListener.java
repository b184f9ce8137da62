/*
 * Opens the book page for the Book held in the clicked shelf row's tag, using the holder's
 * activity as the context; every shelf row's listener shares the same holder.
 */
package com.sellavex.activity;

import android.view.View;

import com.sellavex.bean.Book;
import com.sellavex.util.BookDownloadHelper;

final class BookOverBookClickListener implements View.OnClickListener {
    final BookOverBookHolder holder;

    BookOverBookClickListener(final BookOverBookHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        // The tag must be a Book, as set by BookOverShelfTask.
        BookDownloadHelper.openBookPage(this.holder.activity, (Book) view.getTag());
    }
}
