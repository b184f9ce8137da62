/*
 * Built with a CheckNovelUpdateService; it creates each thread as a plain thread raised to
 * Thread.MAX_PRIORITY, in the same way as DownloadThreadFactory.
 */
package com.sellavex.service;

import java.util.concurrent.ThreadFactory;

final class PriorityThreadFactory
    implements ThreadFactory
{

    public final Thread newThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }

    PriorityThreadFactory(CheckNovelUpdateService checknovelupdateservice)
    {
        service = checknovelupdateservice;
    }

    final CheckNovelUpdateService service;
}
