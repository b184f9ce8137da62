/*
 * Handler callback that answers every message, whatever its what code, by calling
 * ActBookCover.showBookCover on the activity it was built with, and reports the message handled.
 */
package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;

final class BookCoverHandler implements Handler.Callback {
    final ActBookCover cover;

    BookCoverHandler(ActBookCover cover) {
        this.cover = cover;
    }

    @Override
    public final boolean handleMessage(Message message) {
        ActBookCover.showBookCover(this.cover);
        return true;
    }
}
