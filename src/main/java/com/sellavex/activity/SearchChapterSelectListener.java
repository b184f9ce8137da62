/*
 * Dialog click handler that opens the whole-book source chosen from a list.
 */
package com.sellavex.activity;

import android.content.DialogInterface;

import com.sellavex.bean.SearchChapter;

final class SearchChapterSelectListener implements DialogInterface.OnClickListener {
   final ActNovel novel;
   private final int index;

   SearchChapterSelectListener(ActNovel novel, int index) {
      this.novel = novel;
      this.index = index;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // index is one-based against searchChapters: index 1 picks element 0, and which is ignored.
      SearchChapter chapter = (SearchChapter)this.novel.searchChapters.get(this.index - 1);
      ActNovel.openWholeBookSource(this.novel, chapter);
   }
}
