/*
 * Background job that searches other sources for the current chapter, by gid, the chapter's nid
 * and its name. It stores the results in searchChapters and then posts code 3 so the handler shows
 * the source list.
 */
package com.sellavex.activity;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

import com.sellavex.api.NovelRepository;

import org.json.JSONException;

final class SearchChapterTask implements Callable {
   final ActNovel novel;

   SearchChapterTask(ActNovel novel) {
      this.novel = novel;
   }

   @Override
   public final Object call() throws UnsupportedEncodingException, JSONException {
      // curChapter must be non-null, and the results are assigned before the message is sent.
      this.novel.searchChapters = NovelRepository.searchChapters("/api/bookapp/search_chapterrel.m", this.novel.gid, this.novel.curChapter.nid, this.novel.curChapter.chapter_name);
      this.novel.messageHandler.obtainMessage(3).sendToTarget();
      return null;
   }
}
