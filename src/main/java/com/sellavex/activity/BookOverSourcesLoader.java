package com.sellavex.activity;

import com.sellavex.api.NovelRepository;
import com.sellavex.util.NetworkState;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * Loads the source chapter list for gid, then hands UI work to uiHandler.
 */
final class BookOverSourcesLoader implements Callable {
    final ActBookOver activity;

    BookOverSourcesLoader(final ActBookOver activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() throws JSONException {
        this.activity.chapterList = NovelRepository.fetchSources(this.activity.gid);
        if (this.activity.chapterList == null && NetworkState.networkType != -1) {
            new HashMap<>().put("activity", "ActBookOver");
        }
        // The chapter views are filled on uiHandler's thread, not on this worker.
        this.activity.uiHandler.post(new BookOverChaptersRunnable(this));
        return null;
    }
}
