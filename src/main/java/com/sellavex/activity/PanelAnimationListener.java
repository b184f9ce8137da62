/*
 * Animation listener for the reader's foot panel. footOptions becomes visible as the animation
 * starts, and footShadow only after it ends.
 */
package com.sellavex.activity;

import android.view.View;
import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener {
   final ActNovel novel;

   PanelAnimationListener(ActNovel novel) {
      this.novel = novel;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.novel.footShadow.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
      this.novel.footOptions.setVisibility(View.VISIBLE);
   }
}
