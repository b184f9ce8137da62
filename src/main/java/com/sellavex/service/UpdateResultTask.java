/*
 * Runnable carrying the books found by an update check. run passes them to the listener stored in
 * the task data and does nothing when that listener is null. Only onUpdated is called here;
 * failures go through UpdateErrorTask.
 */
package com.sellavex.service;

import com.sellavex.service.bean.BookList;
import com.sellavex.service.bean.BookUpdateTaskData;

final class UpdateResultTask implements Runnable
{

    UpdateResultTask(CheckNovelUpdateService checknovelupdateservice, BookUpdateTaskData bookupdatetaskdata, BookList booklist)
    {
        service = checknovelupdateservice;
        updates = booklist;
        data = bookupdatetaskdata;
    }

    public final void run()
    {
        if(data.listener != null)
            data.listener.onUpdated(updates);
    }

    private final BookUpdateTaskData data;
    final CheckNovelUpdateService service;
    private final BookList updates;
}
