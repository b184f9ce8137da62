/*
 * Runnable that downChapter posts to the main-thread handler when a book's loop ends while still
 * DOWNLOADING. It reports the book's gid to the task callback, then broadcasts
 * com.sellavex.download_finish; a null task does nothing.
 */
package com.sellavex.service;

import android.content.Intent;

import com.sellavex.service.bean.BookDownloadTask;

final class DownloadCompleteTask
    implements Runnable
{

    DownloadCompleteTask(DownloadService downloadservice, BookDownloadTask bookdownloadtask)
    {
        service = downloadservice;
        task = bookdownloadtask;
    }

    public final void run()
    {
        if(task != null){
            task.callback.onBookComplete(task.book.gid);
            Intent intent = new Intent("com.sellavex.download_finish");
            service.sendBroadcast(intent);
        }
    }

    final DownloadService service;
    private final BookDownloadTask task;
}
