package com.sellavex.adapter;

import android.view.View;

import com.sellavex.activity.ActFindBookDetail;
import com.sellavex.bean.FindBookDetailItem;

/**
 * Click handler for one book row. The adapter and its group type are read at click time,
 * not when the listener is built.
 */
final class BookDetailClickListener implements View.OnClickListener {
    private final FindBookDetailItem book;
    final BookDetailAdapter adapter;
    private final boolean isInShelf;

    BookDetailClickListener(BookDetailAdapter adapter, FindBookDetailItem item, boolean isInShelf) {
        this.adapter = adapter;
        book = item;
        this.isInShelf = isInShelf;
    }

    @Override
    public final void onClick(View view) {
        // Only group types 1 and 3 toggle the shelf. The cast assumes the adapter's context
        // is an ActFindBookDetail.
        switch (adapter.groupType) {
            case 1:
            case 3:
                ((ActFindBookDetail) adapter.context).toggleBookShelf(book.book_gid, book, isInShelf);
                break;
            default:
                break;
        }
    }
}
