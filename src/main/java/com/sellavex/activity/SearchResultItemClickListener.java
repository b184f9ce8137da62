/*
 * Opens the book page for a tapped search result, preferring dataCache's Book for that gid over
 * one built from the result item.
 */
package com.sellavex.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sellavex.bean.Book;
import com.sellavex.bean.SearchResultItem;
import com.sellavex.util.BookDownloadHelper;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final ActSearchResult activity;

    SearchResultItemClickListener(final ActSearchResult activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView parent,
            final View view, final int position, final long id) {
        // A position outside 0 to size minus 1 of resultItems is ignored.
        if (position < 0 || position > this.activity.resultItems.size() - 1) {
            return;
        }
        final SearchResultItem searchItem = (SearchResultItem) this.activity.resultItems.get(position);
        final Book book = this.activity.dataCache.getBook(searchItem.gid);
        // A missing book, or one whose sequence is -1, is opened from the search item through
        // toBook; any other sequence opens the stored Book.
        if (book == null || book.sequence == -1) {
            BookDownloadHelper.openBookPage(this.activity,
                    ActSearchResult.toBook(searchItem));
        } else {
            BookDownloadHelper.openBookPage(this.activity, book);
        }
    }
}
