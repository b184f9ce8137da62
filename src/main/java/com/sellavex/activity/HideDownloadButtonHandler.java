package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HideDownloadButtonHandler extends Handler {
   final ActBookCover cover;

   HideDownloadButtonHandler(ActBookCover cover) {
      this.cover = cover;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      // Any message hides the button. INVISIBLE keeps its space reserved.
      this.cover.downloadButton.setVisibility(View.INVISIBLE);
   }
}
