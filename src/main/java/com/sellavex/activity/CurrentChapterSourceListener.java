package com.sellavex.activity;

import android.view.View;

final class CurrentChapterSourceListener implements View.OnClickListener {
   final ActNovel novel;
   private final int index;

   CurrentChapterSourceListener(ActNovel novel, int index) {
      this.novel = novel;
      this.index = index;
   }

   @Override
   public final void onClick(View view) {
      // Cleared so a later SourceChangeTask keeps the current chapter list and bookmarks.
      this.novel.sourceChanged = false;
      ActNovel.openCurrentChapterSource(this.novel, this.index);
      this.novel.dialog.dismiss();
   }
}
