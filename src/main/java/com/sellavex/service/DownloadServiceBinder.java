/*
 * Binder returned from DownloadService.onBind; bound clients call getService to reach the running
 * service and its task methods.
 */
package com.sellavex.service;

import android.os.Binder;

public final class DownloadServiceBinder extends Binder
{

    public DownloadServiceBinder(DownloadService downloadservice)
    {
        service = downloadservice;
    }

    public final DownloadService getService()
    {
        return service;
    }

    final DownloadService service;
}
