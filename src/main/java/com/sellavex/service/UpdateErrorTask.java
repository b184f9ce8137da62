package com.sellavex.service;

import com.sellavex.service.bean.BookUpdateTaskData;

/**
 * Posted after a failed update check. The exception is kept, but run only signals completion to
 * the listener.
 */
final class UpdateErrorTask implements Runnable
{

    UpdateErrorTask(CheckNovelUpdateService checknovelupdateservice, BookUpdateTaskData bookupdatetaskdata, Exception exception)
    {
        service = checknovelupdateservice;
        data = bookupdatetaskdata;
        e = exception;
    }

    public final void run()
    {
        data.listener.onComplete();
    }

    private final BookUpdateTaskData data;
    private final Exception e;
    final CheckNovelUpdateService service;
}
