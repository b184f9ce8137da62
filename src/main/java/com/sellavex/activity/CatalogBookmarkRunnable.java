/*
 * Sends a message with what set to MSG_LOG_INFO to ActCatalogList's messageHandler, which handles
 * it on that handler's own thread.
 */
package com.sellavex.activity;

import android.os.Message;

final class CatalogBookmarkRunnable implements Runnable {
    final ActCatalogList activity;

    CatalogBookmarkRunnable(final ActCatalogList activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final Message msg = new Message();
        msg.what = this.activity.MSG_LOG_INFO;
        this.activity.messageHandler.sendMessage(msg);
    }
}
