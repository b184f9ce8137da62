/*
 * Fetches the cover for the activity's bookId on the calling thread and stores it in bookCover. It
 * then signals uiHandler, and binds the download service if the application has none yet.
 */
package com.sellavex.activity;

import android.os.Message;

import com.sellavex.api.NovelRepository;
import com.sellavex.app.ProApplication;
import com.sellavex.util.BookDownloadHelper;

import java.util.concurrent.Callable;

import org.json.JSONException;

final class BookCoverFetchCallable implements Callable {
    final ActBookCover activity;

    BookCoverFetchCallable(final ActBookCover activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() throws JSONException {
        this.activity.bookCover = NovelRepository.fetchCover(this.activity.bookId);
        // Sent only after bookCover is assigned, so the handler can read the fetched cover.
        this.activity.uiHandler.sendMessage(new Message());
        if (ProApplication.getDownloadService() == null) {
            BookDownloadHelper.bindDownloadService(this.activity);
        }
        return null;
    }
}
