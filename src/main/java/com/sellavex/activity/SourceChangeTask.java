/*
 * Background job that switches the open novel to a chapter from another source. It clears
 * downloaded chapter files, for the rest of the book or only the current chapter, then fetches the
 * replacement and saves it at the current sequence. sourceChanged decides between rebuilding the
 * whole chapter list with its bookmarks dropped, or swapping just the one chapter. The job ends by
 * posting code 4 to the message handler.
 */
package com.sellavex.activity;

import android.text.TextUtils;

import com.sellavex.app.ProApplication;
import com.sellavex.bean.Chapter;
import com.sellavex.bean.SearchChapter;
import com.sellavex.api.NovelRepository;
import com.sellavex.cache.ChapterLoader;
import com.sellavex.service.DownloadService;
import com.sellavex.util.BookDownloadHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;

final class SourceChangeTask implements Callable {
   final ActNovel novel;
   private final boolean wholeBook;
   private final SearchChapter searchChapter;

   SourceChangeTask(ActNovel novel, boolean wholeBook, SearchChapter searchChapter) {
      this.novel = novel;
      this.wholeBook = wholeBook;
      this.searchChapter = searchChapter;
   }

   @Override
   public final Object call() throws UnsupportedEncodingException, JSONException {
      // With wholeBook, the saved index and the service task both move to sequence, and files are
      // cleared from sequence to the chapter count.
      if(this.wholeBook) {
         BookDownloadHelper.saveDownIndex(this.novel, this.novel.gid, this.novel.sequence);
         // With a service attached, its task for this gid is moved to sequence and pauseTask is
         // called with false. Without a service only the saved index changes.
         DownloadService service = ProApplication.getDownloadService();
         if(service != null) {
            service.setTaskStartIndex(this.novel.gid, this.novel.sequence);
            service.pauseTask(this.novel.gid, false);
         }

         // chapters must be non-null here, because its size is the end of the range.
         BookDownloadHelper.deleteChapterFiles(this.novel.gid, this.novel.sequence, this.novel.chapters.size());
      } else {
         // Without wholeBook the range is sequence to sequence + 1, e.g. 7 to 8.
         BookDownloadHelper.deleteChapterFiles(this.novel.gid, this.novel.sequence, 1 + this.novel.sequence);
      }

      // The chapter is fetched from the selected search hit. It is saved before the null check, so
      // a null result also goes to saveChapter.
      Chapter chapter = NovelRepository.findChapter(this.novel, this.searchChapter);
      this.novel.chapterLoader.saveChapter(chapter, this.novel.sequence);
      if(chapter != null) {
         // A whole-source switch deletes the bookmarks for gid and rebuilds the list from the
         // hit's nid, sort, gsort and name, starting at sequence.
         if(this.novel.sourceChanged) {
            this.novel.bookShelf.deleteBookmarks(this.novel.gid);
            ArrayList updated = NovelRepository.updateChapterList(this.novel, this.novel.gid, this.searchChapter.nid, this.searchChapter.sort, this.searchChapter.gsort, this.searchChapter.chapter_name, this.novel.sequence);
            if(updated != null && !updated.isEmpty()) {
               // chapters is reloaded from chapterLoader rather than taken from updated, which is
               // only checked for being non-empty.
               this.novel.chapters = this.novel.chapterLoader.getChapterList();
               this.novel.chapterTotal = this.novel.chapters.size();
               // sequence is clamped when the new list is shorter, so 30 chapters with sequence 34
               // gives 29.
               if(this.novel.chapterTotal - 1 < this.novel.sequence) {
                  this.novel.sequence = this.novel.chapterTotal - 1;
               }

               // The cached next chapter came from the old list, so it is cleared.
               this.novel.nextChapter = null;
               if(this.novel.subscribed) {
                  // Subscribed books also reload their record from the shelf.
                  this.novel.book = this.novel.bookShelf.getBook(this.novel.gid);
               }
            }
         } else if(chapter.isSuccess && !TextUtils.isEmpty(chapter.content)) {
            // A chapter with flag 0 is also saved through a fresh loader for this gid; other flags
            // only replace the in-memory entry. Both take the current sequence.
            if(chapter.flag == 0) {
               ChapterLoader loader = new ChapterLoader(this.novel, this.novel.gid);
               chapter.sequence = this.novel.sequence;
               loader.saveChapter(chapter, this.novel.sequence);
               this.novel.chapters.set(this.novel.sequence, chapter);
            } else {
               chapter.sequence = this.novel.sequence;
               this.novel.chapters.set(this.novel.sequence, chapter);
            }
         }

         // curChapter takes any non-null result, even when neither branch above applied.
         this.novel.curChapter = chapter;
      }

      // Code 4 is posted even when the fetch returned null, and curChapter then stays unchanged.
      this.novel.messageHandler.obtainMessage(4).sendToTarget();
      return null;
   }
}
