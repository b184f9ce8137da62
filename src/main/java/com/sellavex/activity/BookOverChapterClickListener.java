/*
 * Opens ActBookOver's change-source dialog for the SearchChapter in the clicked row's tag, which
 * BookOverChaptersRunnable sets before it attaches this listener.
 */
package com.sellavex.activity;

import android.view.View;

import com.sellavex.bean.SearchChapter;

final class BookOverChapterClickListener implements View.OnClickListener {
    final BookOverChapterHolder holder;

    BookOverChapterClickListener(final BookOverChapterHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        ActBookOver.showChangeSourceDialog(this.holder.activity, (SearchChapter) view.getTag());
    }
}
