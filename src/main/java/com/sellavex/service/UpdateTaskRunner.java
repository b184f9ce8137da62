/*
 * Runnable that calls CheckNovelUpdateService.updateTask with the task data it was built with, so
 * the check runs on whatever thread the runnable is given to.
 */
package com.sellavex.service;

import com.sellavex.service.bean.BookUpdateTaskData;

public final class UpdateTaskRunner
    implements Runnable
{

    public UpdateTaskRunner(CheckNovelUpdateService checknovelupdateservice, BookUpdateTaskData bookupdatetaskdata)
    {
        service = checknovelupdateservice;
        data = bookupdatetaskdata;
    }

    public final void run()
    {
        service.updateTask(data);
    }

    private BookUpdateTaskData data;
    final CheckNovelUpdateService service;
}
