/*
 * Loads the chapter list for the book's gid and nid on the calling thread, unless chapters already
 * holds items. It then notifies messageHandler with MSG_LOAD_CHAPTERS; book must be non-null here.
 */
package com.sellavex.activity;

import android.os.Message;

import com.sellavex.api.NovelRepository;

import java.util.concurrent.Callable;

import org.json.JSONException;

final class CatalogLoader implements Callable {
    final ActCatalogList activity;

    CatalogLoader(final ActCatalogList activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() throws JSONException {
        if (this.activity.chapters == null || this.activity.chapters.isEmpty()) {
            this.activity.chapters = NovelRepository.loadChapterList(
                    this.activity, this.activity.book.gid, this.activity.nid);
        }
        // The message is sent even when loading returned null, so the handler always learns that
        // the load has ended.
        final Message msg = new Message();
        msg.what = this.activity.MSG_LOAD_CHAPTERS;
        this.activity.messageHandler.sendMessage(msg);
        return null;
    }
}
