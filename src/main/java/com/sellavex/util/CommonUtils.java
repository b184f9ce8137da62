/*
 * Static helpers for decoding hex, relative-time labels, a capped search history and a CJK
 * character test. getSearchHistory and saveSearchHistory share the "search_history" key in the
 * default preferences and a '|'-joined format, so an entry that contains '|' comes back split in
 * two.
 */
package com.sellavex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class CommonUtils {
	private static String hexDigits = "0123456789ABCDEF";

	public static String hexToString(String hex) {
		// Reads two uppercase hex digits per byte; e.g. "4142" becomes bytes 0x41 and 0x42,
		// decoded with the platform default charset. An odd length throws at charAt(i + 1), and
		// indexOf does not find lowercase digits.
		ByteArrayOutputStream b = new ByteArrayOutputStream(hex.length() / 2);
		for (int i = 0; i < hex.length(); i += 2) {
			int c = hexDigits.indexOf(hex.charAt(i)) << 4
					| hexDigits.indexOf(hex.charAt(i + 1));
			b.write(c);
		}
		return new String(b.toByteArray());
	}

	public static String formatTimeAgo(SimpleDateFormat sdf, long date) {
		// Future timestamps and gaps under a minute give "刚刚"; e.g. 90 minutes ago gives day 0,
		// hour 1, min 30, so "1小时前", while 8 or more days fall back to sdf.
		long times = System.currentTimeMillis() - date;
		if (times < 0) {
			return "刚刚";
		}
		long day = times / 1000 / 60 / 60 / 24;
		long hour = times / 1000 / 60 / 60 - 24 * day;
		long min = times / 1000 / 60 - 24 * day * 60 - 60 * hour;
		if (day > 0) {
			if (day >= 1 && day <= 7) {
				return day + "天前";
			} else {
				return sdf.format(date);
			}
		}
		if (hour > 0) {
			return hour + "小时前";
		}
		if (min > 0) {
			return min + "分钟前";
		}
		return "刚刚";
	}

	public static ArrayList getSearchHistory(Context context) {
		ArrayList resultAl = new ArrayList();
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String history = pre.getString("search_history", "");
		if (history.length() > 0) {
			int i = 0;
			for (String s : history.split("\\|")) {
				resultAl.add(s);
				i++;
				// Stops after the tenth entry; split drops the trailing empty piece left by
				// saveSearchHistory's final '|'.
				if (i > 9) {
					break;
				}
			}
		}
		return resultAl;
	}

	public static void saveSearchHistory(Context context,
			ArrayList searchHistoryArrayList) {
		if (searchHistoryArrayList != null) {
			StringBuilder sb = new StringBuilder();
			for (String s : (ArrayList<String>) searchHistoryArrayList) {
				sb.append(s);
				sb.append("|");
			}
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			prefs.edit().putString("search_history", sb.toString()).commit();
		}
	}

	public static boolean isChineseChar(char ch) {
		boolean flag = true;
		Character.UnicodeBlock unicodeblock = Character.UnicodeBlock.of(ch);
		// Fullwidth forms count too, so fullwidth Latin letters return true.
		if (unicodeblock != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				&& unicodeblock != Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				&& unicodeblock != Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			flag = false;
		}
		return flag;
	}
}
