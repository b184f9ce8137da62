/*
 * Posted by downBook once a task is marked DOWNLOADING, so the callback's onStart runs on the
 * handler's thread; a null task is ignored.
 */
package com.sellavex.service;

import com.sellavex.service.bean.BookDownloadTask;

final class DownloadStartTask
    implements Runnable
{

    DownloadStartTask(DownloadService downloadservice, BookDownloadTask bookdownloadtask)
    {
        service = downloadservice;
        task = bookdownloadtask;
    }

    public final void run()
    {
        if(task != null)
            task.callback.onStart();
    }

    final DownloadService service;
    private final BookDownloadTask task;
}
