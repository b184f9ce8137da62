/*
 * Loads every shelf book from bookStore off the UI thread. In onPostExecute it stores the list in
 * shelfBooks and fills up to four rows of shelfPage. Each filled row shows the book's name, its
 * age from last_updatetime_native and its last chapter name. Each row also carries the Book as its
 * tag for BookOverBookClickListener. The shelf section is shown only when the list is non-empty.
 */
package com.sellavex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavex.bean.Book;
import com.sellavex.task.CompatAsyncTask;
import com.sellavex.util.AppUtils;
import com.sellavex.util.CommonUtils;
import com.pachong.R;

import java.util.ArrayList;

final class BookOverShelfTask extends CompatAsyncTask {
    final ActBookOver activity;

    BookOverShelfTask(final ActBookOver activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        return this.activity.bookStore.getAllBooks();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // getAllBooks must return an ArrayList or null, or this cast throws ClassCastException.
        this.activity.shelfBooks = (ArrayList) result;
        // A null or empty result leaves shelfLayout in its previous visibility.
        if (this.activity.shelfBooks != null
                && this.activity.shelfBooks.size() > 0) {
            this.activity.shelfLayout.setVisibility(View.VISIBLE);
            BookOverBookHolder bookHolder = new BookOverBookHolder(
                    this.activity, this.activity.shelfPage,
                    this.activity.shelfBooks);
            if (bookHolder.books != null) {
                // Takes only the first four books: 2 books fill children 0 and 1, and 10 books
                // fill children 0 to 3. shelfPage needs that many ViewGroup children.
                int numLastReadBooks = Math.min(bookHolder.books.size(), 4);
                for (int i = 0; i < numLastReadBooks; i++) {
                    Book book = (Book) bookHolder.books.get(i);
                    ViewGroup container = (ViewGroup) bookHolder.container
                            .getChildAt(i);
                    TextView title = (TextView) container
                            .findViewById(R.id.book_name);
                    TextView updateTime = (TextView) container
                            .findViewById(R.id.book_time);
                    TextView lastChapter = (TextView) container
                            .findViewById(R.id.book_chapter);
                    title.setText(book.name);
                    updateTime.setText(CommonUtils.formatTimeAgo(
                            AppUtils.dateFormat,
                            book.last_updatetime_native));
                    lastChapter.setText(book.last_chapter_name);
                    container.setTag(book);
                    container
                            .setOnClickListener(new BookOverBookClickListener(
                                    bookHolder));
                    container.setVisibility(View.VISIBLE);
                }
            }
        }
        // Hands the result on to CompatAsyncTask only after the views are filled.
        super.onPostExecute(result);
    }
}
