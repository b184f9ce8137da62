/*
 * Message handler for ActCatalogList, switched on msg.what. Code 10 binds the loaded chapter list
 * to chapterAdapter, scrolls to and highlights a position, and shows the count. If chapters is
 * null, code 10 shows a failure toast instead. Code 20 reloads the current book's bookmarks from
 * dataStore and refreshes their adapter and count. Codes other than 10, 20 and 30 are ignored.
 */
package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;

import com.sellavex.bean.Bookmark;
import com.sellavex.util.NetworkState;
import com.pachong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class CatalogListHandler extends Handler {
    final ActCatalogList activity;

    CatalogListHandler(final ActCatalogList activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10:
                if (this.activity.chapters == null) {
                    this.activity.showToast(this.activity.getString(R.string.failed_get_data));
                } else {
                    this.activity.chapterAdapter.setItems(this.activity.chapters);
                    this.activity.chapterAdapter.notifyDataSetChanged();
                    // With isLastChapter the position is chapters.size(), one past the last index:
                    // 120 chapters select and highlight position 120. Otherwise the saved sequence
                    // is used.
                    if (this.activity.isLastChapter) {
                        this.activity.catalogListView.setSelection(this.activity.chapters.size());
                        this.activity.chapterAdapter.setHighlightPosition(this.activity.chapters.size());
                    } else {
                        this.activity.catalogListView.setSelection(this.activity.sequence);
                        this.activity.chapterAdapter.setHighlightPosition(this.activity.sequence);
                    }
                    // Shows the count as plain digits, for example "120".
                    this.activity.chapterCountText.setText(new StringBuilder(
                            String.valueOf(this.activity.chapters.size())).toString());
                }
                break;
            case 20:
                // Once the list exists it is cleared in place, so anything holding this same list
                // object sees the new contents.
                if (this.activity.bookmarks == null) {
                    this.activity.bookmarks = new ArrayList();
                } else {
                    this.activity.bookmarks.clear();
                }
                // Without a book, bookmarks stay empty; with one, every bookmark stored for its
                // gid is copied in, in the returned order.
                if (this.activity.book != null) {
                    final ArrayList<Bookmark> bookmarks = this.activity.dataStore
                            .getBookmarks(this.activity.book.gid);
                    if (bookmarks != null) {
                        for (Bookmark bookmark: bookmarks) {
                            this.activity.bookmarks.add(bookmark);
                        }
                    }
                }
                // The adapter is told of the cleared list too, when there is no book or no list.
                this.activity.bookmarkAdapter.notifyDataSetChanged();
                this.activity.bookmarkCountText.setText(String
                        .valueOf(this.activity.bookmarks.size()));
                break;
            case 30:
                if (NetworkState.networkType != -1) {
                    final Map logInfo = new HashMap();
                    logInfo.put("activity", "ActCatalogList96");
                    if (this.activity.book != null) {
                        logInfo.put("GID", String.valueOf(this.activity.book.gid));
                        logInfo.put("NID", String.valueOf(this.activity.book.gid));
                        logInfo.put("SORT", String.valueOf(this.activity.book.last_sort));
                    }
                }
                break;
        }
    }
}
