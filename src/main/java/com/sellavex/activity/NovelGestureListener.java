/*
 * Maps reader gestures to page turns and the menu. A fling turns by its horizontal direction. A
 * single tap first closes an open source list; otherwise the screen is split into thirds across
 * and sevenths down to choose the previous page, the next page or a menu toggle.
 */
package com.sellavex.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class NovelGestureListener extends GestureDetector.SimpleOnGestureListener {
   final ActNovel novel;

   NovelGestureListener(ActNovel novel) {
      this.novel = novel;
   }

   @Override
   public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
      if(start != null && end != null) {
         // A right-to-left fling goes forward and a left-to-right fling goes back. Equal X does
         // nothing, but the fling is consumed either way.
         if(start.getX() > end.getX()) {
            ActNovel.turnNextPage(this.novel);
         }

         if(start.getX() < end.getX()) {
            this.novel.goPreviousPage();
         }
      }

      return true;
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      boolean handled;
      // A tap that closes the source list is consumed and turns no page.
      if(this.novel.sourceShown && this.novel.sourceListView != null) {
         this.novel.sourceListView.setVisibility(View.GONE);
         ActNovel.resetSourceShown(this.novel);
         handled = true;
      } else {
         // left third or top-middle goes back, right third or bottom-middle goes forward, the rest toggles the menu
         if(event.getX() < (float)(this.novel.screenWidth / 3)) {
            this.novel.goPreviousPage();
         } else if(event.getX() > (float)(this.novel.screenWidth / 3) && event.getX() < (float)(2 * this.novel.screenWidth / 3) && event.getY() < (float)(this.novel.screenHeight / 7)) {
            this.novel.goPreviousPage();
         } else if(event.getX() <= (float)(2 * this.novel.screenWidth / 3) && (event.getX() <= (float)(this.novel.screenWidth / 3) || event.getX() >= (float)(2 * this.novel.screenWidth / 3) || event.getY() <= (float)(6 * this.novel.screenHeight / 7))) {
            if(this.novel.menuVisible) {
               ActNovel.setMenuShown(this.novel, false);
            } else {
               ActNovel.setMenuShown(this.novel, true);
            }
         } else {
            // The right third, and the middle third below the bottom seventh, turn to the next
            // page.
            ActNovel.turnNextPage(this.novel);
         }

         // After a tap-zone action, the result is whatever the base listener returns.
         handled = super.onSingleTapUp(event);
      }

      return handled;
   }
}
