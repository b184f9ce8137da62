/*
 * Handles the reader's download choice. It registers the open book with the download helper,
 * starts it from the beginning or after the current chapter, saves that start index under the
 * book's gid, and then shows a toast.
 */
package com.sellavex.activity;

import android.content.DialogInterface;

import com.sellavex.service.bean.SilentDownloadCallback;
import com.sellavex.util.BookDownloadHelper;

final class DownloadDialogListener implements DialogInterface.OnClickListener {
   final ActNovel novel;

   DownloadDialogListener(ActNovel novel) {
      this.novel = novel;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int startIndex = 0;
      // Option 0 queues the whole book and starts it, with index 0.
      // Option 1 starts after the current chapter (sequence 4 starts at 5), or at 0 when sequence
      // is negative.
      switch(which) {
      case 0:
         // Option 0 passes true to addDownloadTask where option 1 passes false, each with a new
         // SilentDownloadCallback.
         BookDownloadHelper.addDownloadTask(this.novel, this.novel.book, new SilentDownloadCallback(), true);
         // Option 0 resumes the book rather than starting at a given index.
         BookDownloadHelper.resumeDownload(this.novel, this.novel.book);
         BookDownloadHelper.saveDownIndex(this.novel, this.novel.book.gid, startIndex);
         break;
      case 1:
         BookDownloadHelper.addDownloadTask(this.novel, this.novel.book, new SilentDownloadCallback(), false);
         // The start index computed inline matches the startIndex saved below, and sequence -1
         // gives 0.
         BookDownloadHelper.startDownload(this.novel, this.novel.book, this.novel.sequence >= 0 ? this.novel.sequence + 1 : 0);
         if(this.novel.sequence >= 0) {
            startIndex = this.novel.sequence + 1;
         }

         BookDownloadHelper.saveDownIndex(this.novel, this.novel.book.gid, startIndex);
      }

      // The toast appears for any which value, including values outside 0 and 1, which change
      // nothing else.
      this.novel.showToast("已添加到下载管理页面");
   }
}
