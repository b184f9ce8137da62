package com.sellavex.service;

import java.util.concurrent.ThreadFactory;

final class DownloadThreadFactory
    implements ThreadFactory
{

    public final Thread newThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable);
        // Priority 10 is Thread.MAX_PRIORITY. The byte constructor argument is ignored.
        thread.setPriority(10);
        return thread;
    }

    private DownloadThreadFactory(DownloadService downloadservice)
    {
        service = downloadservice;
    }

    DownloadThreadFactory(DownloadService downloadservice, byte byte0)
    {
        this(downloadservice);
    }

    final DownloadService service;
}
