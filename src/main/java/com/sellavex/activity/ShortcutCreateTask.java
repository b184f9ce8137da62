/*
 * Background task that adds a home-screen shortcut once. The createshotcut preference records that
 * the shortcut was added, so later runs skip it until the app's preferences are cleared.
 */
package com.sellavex.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.sellavex.util.AppUtils;

final class ShortcutCreateTask extends AsyncTask<Object, Void, Void> {
    final ActLoading loading;

    ShortcutCreateTask(ActLoading loading) {
        this.loading = loading;
    }

    @Override
    protected final Void doInBackground(Object params[]) {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(loading);
        if (!preferences.getBoolean("createshotcut", false)) {
            AppUtils.addDesktopShortcut(loading);
            // The flag is set only after the shortcut call returns. commit blocks until the value
            // is written, here on the task's background thread.
            preferences.edit().putBoolean("createshotcut", true).commit();
        }
        return null;
    }
}
