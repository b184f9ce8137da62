package com.sellavex.activity;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
   final ActNovel novel;

   HideAnimationListener(ActNovel novel) {
      this.novel = novel;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      ActNovel.resetMenuVisible(this.novel);
      ActNovel.enterFullScreen(this.novel);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
      // Head options and shadow are hidden at the start. Finishing and panel reset
      // wait for the end.
      this.novel.headOptions.setVisibility(View.GONE);
      this.novel.headShadow.setVisibility(View.GONE);
   }
}
