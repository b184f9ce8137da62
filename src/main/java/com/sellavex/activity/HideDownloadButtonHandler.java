package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;

final class HideDownloadButtonHandler extends Handler {
   final ActBookCover cover;

   HideDownloadButtonHandler(ActBookCover cover) {
      this.cover = cover;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      // Any message hides the button. 4 is View.INVISIBLE, so its space stays reserved.
      this.cover.downloadButton.setVisibility(4);
   }
}
