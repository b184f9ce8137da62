/*
 * Handles the reader's main-thread messages. Codes 0, 1 and 2 deliver the current, previous and
 * next chapter, 3 shows the sources matched by search, 4 applies a finished source change, and 6
 * completes a jump to another chapter.
 */
package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;

import com.sellavex.bean.Chapter;
import com.sellavex.stats.StoragePaths;

final class NovelMessageHandler implements Handler.Callback {
   final ActNovel novel;

   NovelMessageHandler(ActNovel novel) {
      this.novel = novel;
   }

   @Override
   public final boolean handleMessage(Message message) {
      switch(message.what) {
      case 0:
         // For codes 0, 1, 2 and 6, obj must be a Chapter or null, or the cast throws
         // ClassCastException.
         this.novel.curChapter = (Chapter)message.obj;
         ActNovel.initReading(this.novel);
         break;
      case 1:
         this.novel.lastChapter = (Chapter)message.obj;
         this.novel.retreatChapter();
         break;
      case 2:
         this.novel.nextChapter = (Chapter)message.obj;
         this.novel.advanceChapter();
         break;
      case 3:
         ActNovel.showSourceList(this.novel);
         break;
      case 4:
         ActNovel.onSourceChanged(this.novel);
         break;
      case 6:
         // Code 6 completes a jump: sequence takes jumpTarget, layout and pages are rebuilt, and
         // prefetching restarts because the old next and last chapters no longer apply.
         this.novel.curChapter = (Chapter)message.obj;
         this.novel.nextChapter = null;
         this.novel.lastChapter = null;
         this.novel.sequence = this.novel.jumpTarget;
         ActNovel.resetPageOffset(this.novel);
         ActNovel.resetContentHandled(this.novel);
         this.novel.refreshContent();
         ActNovel.resetPageIndex(this.novel);
         this.novel.showNextPageView();
         this.novel.prefetchNextChapters();
         // Each completed jump increments the shared readCount before updateAdsForReadCount reads
         // it.
         ++StoragePaths.readCount;
         this.novel.updateAdsForReadCount();
      }

      // Returning true stops the Handler from also running its own handleMessage.
      return true;
   }
}
