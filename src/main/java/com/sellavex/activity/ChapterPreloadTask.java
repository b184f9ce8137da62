/*
 * Async task that fetches the chapters after the current one in the background and keeps the first
 * of them as novel.nextChapter. counts[0] sets how many to fetch, and the loop stops at the end of
 * the list or on cancellation.
 */
package com.sellavex.activity;

import com.sellavex.bean.Chapter;
import com.sellavex.api.NovelRepository;
import com.sellavex.task.CompatAsyncTask;

final class ChapterPreloadTask extends CompatAsyncTask {
   final ActNovel novel;

   ChapterPreloadTask(ActNovel novel) {
      this.novel = novel;
   }

   private Void preloadChapters(Integer... counts) {
      if(this.novel.chapters != null) {
         int size = this.novel.chapters.size();

         // The range runs from sequence+1 to sequence+counts[0], capped below size. Sequence 4
         // with count 3 and size 10 visits 5, 6 and 7.
         for(int i = 1 + this.novel.sequence; i < this.novel.sequence + counts[0].intValue() + 1 && i < size; ++i) {
            Chapter chapter = (Chapter)this.novel.chapters.get(i);

            Chapter loaded;
            try {
               loaded = NovelRepository.findChapter(this.novel, chapter);
            } catch (Exception e) {
               e.printStackTrace();
               loaded = chapter;
            }

            // Only the chapter right after sequence is stored. Later chapters are fetched but
            // their results are not kept here.
            if(i == 1 + this.novel.sequence) {
               this.novel.nextChapter = loaded;
            }

            // Cancellation is checked only after each fetch, so the fetch already running still
            // finishes.
            if(this.isCancelled()) {
               break;
            }
         }
      }

      return null;
   }

   @Override
   protected final Object doInBackground(Object... params) {
      // The first Integer passed to execute is the preload count.
      return this.preloadChapters((Integer[])params);
   }

   @Override
   protected final void onPostExecute(Object result) {
      // super.onPostExecute runs only when the task was not cancelled and the activity is not
      // finishing.
      if(!this.isCancelled() && !this.novel.isFinishing()) {
         super.onPostExecute(result);
      }

   }
}
