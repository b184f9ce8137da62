/*
 * Runnable posted from onTaskError so the task callback's onError runs on the handler's thread; a
 * null task is ignored.
 */
package com.sellavex.service;

import com.sellavex.service.bean.BookDownloadTask;

final class DownloadErrorTask
    implements Runnable
{

    DownloadErrorTask(DownloadService downloadservice, BookDownloadTask bookdownloadtask)
    {
        service = downloadservice;
        task = bookdownloadtask;
    }

    public final void run()
    {
        if(task != null)
            task.callback.onError();
    }

    final DownloadService service;
    private final BookDownloadTask task;
}
