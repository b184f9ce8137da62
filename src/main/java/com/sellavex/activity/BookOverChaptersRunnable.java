/*
 * Fills up to five source rows in ActBookOver's morePage from chapterList, on the thread of the
 * handler it is posted to. Each row shows a chapter's name, its age from last_time, its site and
 * its sort count. Each row also carries the SearchChapter as its tag for
 * BookOverChapterClickListener. The sources section is made visible only when there is at least
 * one chapter.
 */
package com.sellavex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavex.bean.SearchChapter;
import com.sellavex.util.AppUtils;
import com.sellavex.util.CommonUtils;
import com.pachong.R;

final class BookOverChaptersRunnable implements Runnable {
    final BookOverSourcesLoader task;

    BookOverChaptersRunnable(final BookOverSourcesLoader task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // A null or empty list returns early, leaving sourcesLayout in its previous visibility.
        if (this.task.activity.chapterList == null || this.task.activity.chapterList.size() <= 0) {
            return;
        }
        this.task.activity.sourcesLayout.setVisibility(View.VISIBLE);
        final BookOverChapterHolder bookHolder = new BookOverChapterHolder(this.task.activity,
                this.task.activity.morePage, this.task.activity.chapterList);
        if (bookHolder.chapters == null) {
            return;
        }
        // Capped at five: 3 chapters fill children 0 to 2, and 8 chapters fill children 0 to 4.
        // morePage must have at least that many ViewGroup children.
        final int numLastChapters = Math.min(bookHolder.chapters.size(), 5);
        int i = 0;
        while (i < numLastChapters) {
            final SearchChapter strItem = (SearchChapter) bookHolder.chapters.get(i);
            final ViewGroup container = (ViewGroup) bookHolder.container.getChildAt(i);
            final TextView lastChapter = (TextView) container.findViewById(R.id.last_chapter_name);
            final TextView updateTime = (TextView) container.findViewById(R.id.chapter_time);
            final TextView siteName = (TextView) container.findViewById(R.id.chapter_site);
            final TextView chapterCount = (TextView) container.findViewById(R.id.chapter_count);
            lastChapter.setText(strItem.chapter_name);
            updateTime.setText(CommonUtils.formatTimeAgo(AppUtils.dateFormat,
                    strItem.last_time));
            siteName.setText(strItem.site);
            chapterCount.setText(String.format(bookHolder.activity
                    .getString(R.string.over_chapter_count), strItem.sort));
            container.setTag(strItem);
            container.setOnClickListener(new BookOverChapterClickListener(bookHolder));
            // Rows past the filled count keep whatever visibility they already had.
            container.setVisibility(View.VISIBLE);
            i++;
        }
    }
}
