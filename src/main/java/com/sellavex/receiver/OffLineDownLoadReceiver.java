/*
 * Lets an ActCatalogList reload its chapter list when the offline-download broadcast arrives. The
 * owner builds it with its own context and must call register() before any broadcast is delivered.
 * Any other context type receives the broadcast but does nothing.
 */
package com.sellavex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sellavex.activity.ActCatalogList;

/**
 * Registered at runtime against the context given to the constructor, which the test, the cast and
 * the refresh use.
 */
public class OffLineDownLoadReceiver extends BroadcastReceiver {
    private Context context;
    public OffLineDownLoadReceiver(Context context) {
        this.context = context;
    }
    
    /**
     * final so subclasses cannot change which action is listened for.
     */
    public final void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sellavex.offlinedownload");
        context.registerReceiver(this, intentFilter);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The context passed in here is not used; the refresh goes through the context stored by
        // the constructor.
        if (intent.getAction().equals("com.sellavex.offlinedownload")) {
            if (this.context instanceof ActCatalogList) {
                ((ActCatalogList) this.context).refreshChapters();
            }
        }
    }

}
