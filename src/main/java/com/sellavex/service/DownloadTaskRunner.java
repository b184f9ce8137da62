/*
 * Executor job submitted by scheduleNext; it runs downBook for whatever currentTask holds at that
 * moment.
 */
package com.sellavex.service;

final class DownloadTaskRunner
    implements Runnable
{

    DownloadTaskRunner(DownloadService downloadservice)
    {
        service = downloadservice;
    }

    public final void run()
    {
        DownloadService.downBook(service);
    }

    final DownloadService service;
}
