/*
 * Binder handed to bound clients so that getService returns the CheckNovelUpdateService instance
 * given at construction.
 */
package com.sellavex.service;

import android.os.Binder;

public final class CheckServiceBinder extends Binder
{

    public CheckServiceBinder(CheckNovelUpdateService checknovelupdateservice)
    {
        service = checknovelupdateservice;
    }

    public final CheckNovelUpdateService getService()
    {
        return service;
    }

    final CheckNovelUpdateService service;
}
