package com.sellavex.service;

import java.util.concurrent.ThreadFactory;

final class PriorityThreadFactory
    implements ThreadFactory
{

    public final Thread newThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable);
        // Priority 10 is Thread.MAX_PRIORITY. The byte constructor argument is ignored and only
        // selects the visible constructor.
        thread.setPriority(10);
        return thread;
    }

    private PriorityThreadFactory(CheckNovelUpdateService checknovelupdateservice)
    {
        service = checknovelupdateservice;
    }

    PriorityThreadFactory(CheckNovelUpdateService checknovelupdateservice, byte byte0)
    {
        this(checknovelupdateservice);
    }

    final CheckNovelUpdateService service;
}
