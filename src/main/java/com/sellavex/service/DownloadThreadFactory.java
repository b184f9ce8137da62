/*
 * Creates each download executor thread as a plain thread raised to Thread.MAX_PRIORITY;
 * DownloadService's executor uses one thread at a time.
 */
package com.sellavex.service;

import java.util.concurrent.ThreadFactory;

final class DownloadThreadFactory
    implements ThreadFactory
{

    public final Thread newThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }

    DownloadThreadFactory(DownloadService downloadservice)
    {
        service = downloadservice;
    }

    final DownloadService service;
}
