/*
 * Background job that loads one chapter of the open novel and posts it to the reader's message
 * handler under a code chosen by the caller. If the chapter list is null or empty it fetches that
 * list first and records its size in chapterTotal.
 */
package com.sellavex.activity;

import com.sellavex.bean.Chapter;
import com.sellavex.api.NovelRepository;

import java.util.concurrent.Callable;

import org.json.JSONException;

final class ChapterLoadTask implements Callable {
   final ActNovel novel;
   private final int position;
   private final int what;

   ChapterLoadTask(ActNovel novel, int position, int what) {
      this.novel = novel;
      this.position = position;
      this.what = what;
   }

   @Override
   public final Object call() throws JSONException {
      // The list is fetched only when absent or empty; later calls reuse novel.chapters.
      if(this.novel.chapters == null || this.novel.chapters.isEmpty()) {
         this.novel.chapters = NovelRepository.loadChapterList(this.novel, this.novel.gid, this.novel.nid);
      }

      if(this.novel.chapters != null) {
         this.novel.chapterTotal = this.novel.chapters.size();
         // position must satisfy 0 <= position < size, or get throws IndexOutOfBoundsException.
         Chapter chapter = (Chapter)this.novel.chapters.get(this.position);
         Chapter loaded = NovelRepository.findChapter(this.novel, chapter);
         // what picks the handler branch: 0 sets the current chapter, 1 the previous, 2 the next,
         // and 6 completes a jump.
         this.novel.messageHandler.obtainMessage(this.what, loaded).sendToTarget();
      }

      // The result reaches the reader only through the message, never through this return value.
      return null;
   }
}
