/*
 * Turns battery-change broadcasts into a charge fraction for the reader's batteryView, and does
 * nothing while that view is null.
 */
package com.sellavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
   final ActNovel novel;

   BatteryReceiver(ActNovel novel) {
      this.novel = novel;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      if(intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
         if(this.novel.batteryView != null) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            // The fraction is level over scale, so level 45 with scale 100 gives 0.45. A missing
            // level reads as 0 and a missing scale as 100.
            this.novel.batteryView.setLevel((float)level / (float)scale);
         }
      }

   }
}
