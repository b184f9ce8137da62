/*
 * Runnable that finishTask posts once no task is WAITTING or DOWNLOADING. It calls the last task's
 * onFinish and broadcasts com.sellavex.download_all_finish; a null task does nothing.
 */
package com.sellavex.service;

import android.content.Intent;

import com.sellavex.service.bean.BookDownloadTask;

final class DownloadFinishTask
    implements Runnable
{

    DownloadFinishTask(DownloadService downloadservice, BookDownloadTask bookdownloadtask)
    {
        service = downloadservice;
        task = bookdownloadtask;
    }

    public final void run()
    {
        if(task != null)
        {
            task.callback.onFinish();
            Intent intent = new Intent("com.sellavex.download_all_finish");
            service.sendBroadcast(intent);
        }
    }

    final DownloadService service;
    private final BookDownloadTask task;
}
