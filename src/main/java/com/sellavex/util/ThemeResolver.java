/*
 * Resolves theme-specific resource ids by joining a cached mode name and a suffix into a resource
 * name.
 */
package com.sellavex.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 主题工具类
 */
public final class ThemeResolver{
	/** config中获得 **/
	public static String themeMode = "";

	public static int getThemeResId(Context context, int resourceType, String suffix)
	{
		int i = 0;
		Resources resources = context.getResources();
		// Loads "mode" from the "config" preferences, defaulting to "light", only while themeMode
		// is empty, so a later preference change is not picked up until themeMode is cleared.
		if ((themeMode == null) || (themeMode.length() == 0)) {
			themeMode = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("mode", "light");
		}
		switch (resourceType)
		{
		// Types 1, 2 and 3 look up a drawable, color and style; e.g. "light" + "_bg" finds
		// light_bg. Other types or missing names return 0.
		case 1:
			i = resources.getIdentifier(themeMode + suffix,"drawable", context.getPackageName());
			break;
		case 2:
			i = resources.getIdentifier(themeMode + suffix,"color", context.getPackageName());
			break;
		case 3:
			i = resources.getIdentifier(themeMode + suffix,"style", context.getPackageName());
			break;
		}
		return i;
	}


}
