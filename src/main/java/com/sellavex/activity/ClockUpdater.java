/*
 * Self-rescheduling runnable that shows the time in the reader's timeText and reposts clockTask at
 * the next whole second of uptime. The chain stops once the activity is destroyed or timeText is
 * null.
 */
package com.sellavex.activity;

import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;

final class ClockUpdater implements Runnable {
   final ActNovel novel;
   private final Handler handler;

   ClockUpdater(ActNovel novel, Handler handler) {
      this.novel = novel;
      this.handler = handler;
   }

   @Override
   public final void run() {
      if(!this.novel.destroyed && this.novel.timeText != null) {
         this.novel.calendar.setTimeInMillis(System.currentTimeMillis());
         this.novel.timeText.setText(DateFormat.format("k:mm", this.novel.calendar));
         // Uptime is used because postAtTime counts in SystemClock.uptimeMillis. An uptime of
         // 12345 ms gives a next run at 13000.
         long now = SystemClock.uptimeMillis();
         // schedule the next update at the start of the next second
         long next = now + (1000L - now % 1000L);
         // It posts the clockTask field, not this, so that field must hold the runnable to repeat.
         this.handler.postAtTime(this.novel.clockTask, next);
      }

   }
}
