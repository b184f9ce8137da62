package com.sellavex.service;

import com.sellavex.service.bean.BookList;
import com.sellavex.service.bean.UpdateListener;

/**
 * Forwards updated books to checkFinish on the service. A failed check does nothing.
 */
final class UpdateCallback
    implements UpdateListener
{

    UpdateCallback(CheckNovelUpdateService checknovelupdateservice)
    {
        service = checknovelupdateservice;
    }

    @Override
    public final void onUpdateFailed()
    {
    }

    @Override
    public final void onUpdated(BookList booklist)
    {
        service.checkFinish(booklist);
    }

    final CheckNovelUpdateService service;
}
