package com.sellavex.service;

import com.sellavex.service.bean.BookUpdateTaskData;

/**
 * Posted after a failed update check. The exception is kept, but run only reports the failure to
 * the listener. With a null listener nothing is signalled.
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
        if(data.listener != null)
            data.listener.onUpdateFailed();
    }

    private final BookUpdateTaskData data;
    private final Exception e;
    final CheckNovelUpdateService service;
}
