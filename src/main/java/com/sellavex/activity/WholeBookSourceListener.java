package com.sellavex.activity;

import android.view.View;

final class WholeBookSourceListener implements View.OnClickListener {
   final ActNovel novel;
   private final int index;

   WholeBookSourceListener(ActNovel novel, int index) {
      this.novel = novel;
      this.index = index;
   }

   @Override
   public final void onClick(View view) {
      // Set before applying, so a later SourceChangeTask drops bookmarks and rebuilds the chapter
      // list.
      this.novel.sourceChanged = true;
      ActNovel.showChangeSourceDialog(this.novel, this.index);
      this.novel.dialog.dismiss();
   }
}
