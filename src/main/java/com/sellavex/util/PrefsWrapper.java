/*
 * Wraps a supplied SharedPreferences for int access: getInt returns 0 for absent keys, and putInt
 * commits each write synchronously.
 */
package com.sellavex.util;

import android.content.SharedPreferences;

/**
 * SharedPreferences 整型值读写封装
 */
public final class PrefsWrapper{
	private SharedPreferences prefs;
	
	public PrefsWrapper(SharedPreferences prefs){
		this.prefs = prefs;
	}
	
	public final int getInt(String key){
		return prefs.getInt(key, 0);
	}

	public final void putInt(String key, int value){
		prefs.edit().putInt(key,value).commit();
	}

}
