package com.sellavex.util;

import android.content.SharedPreferences;

/**
 * SharedPreferences 整型值读写封装
 */
public final class PrefsWrapper{
	private SharedPreferences prefs;
	
	public PrefsWrapper(SharedPreferences sharedpref1){
		prefs = sharedpref1;
	}
	
	public final int getInt(String str){
		// Missing keys read as 0.
		return prefs.getInt(str, 0);
	}

	public final void putInt(String str, int i){
		// commit writes synchronously before returning.
		prefs.edit().putInt(str,i).commit();
	}

}
