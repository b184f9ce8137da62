/*
 * Reacts to the reader menu's show animation. Head options and the jump bar appear at the start,
 * with the bar set to the current chapter, and the head shadow appears once it ends.
 */
package com.sellavex.activity;

import android.view.View;
import android.view.animation.Animation;

final class MenuShowAnimationListener implements Animation.AnimationListener {
   final ActNovel novel;

   MenuShowAnimationListener(ActNovel novel) {
      this.novel = novel;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.novel.headShadow.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
      this.novel.headOptions.setVisibility(View.VISIBLE);
      if(this.novel.jumpLayout != null) {
         // Progress is a percent of the last chapter index, so sequence 5 of 11 chapters gives
         // 100*5/10 = 50. A single chapter, or a sequence past the end, gives 0, which also avoids
         // dividing by zero.
         if(this.novel.chapterTotal - 1 > 0 && this.novel.chapterTotal - 1 >= this.novel.sequence) {
            this.novel.jumpSeekBar.setProgress(100 * this.novel.sequence / (this.novel.chapterTotal - 1));
         } else {
            this.novel.jumpSeekBar.setProgress(0);
         }

         this.novel.jumpLayout.setVisibility(View.VISIBLE);
      }

   }
}
