/*
 * Static Android helpers shared across the app: density conversion, duration formatting,
 * chapter-title cleanup, loading-animation show and hide, bitmap recycling, database checks,
 * desktop shortcut creation and the system clock format. Long values and theme ids are read and
 * written through the default SharedPreferences. The theme setters and getters pair on the keys
 * "cur_theme" and "pre_theme" and convert stored ints back through MainTheme.fromFlag. screenArea
 * and screenWidth stay 0 until initScreenSize has run, so callers that read them must call it
 * first.
 */
package com.sellavex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.pachong.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppUtils{
	public static int screenArea = 0;
	public static int maxPixels = 384000;
	public static int screenWidth = 0;
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * dip转pix
	 */
	public static int dpToPx(Context context,float dp)
	{
		// Scales by display density and adds 0.5 before the int cast, which rounds positive
		// results to the nearest int; e.g. density 2 and 3.3 dp give 6.6 + 0.5 = 7.1, so 7.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5F);
	}

	/**
	 * Unit spans in seconds; formatDuration works from its own millisecond literals instead.
	 */
	public static long daySeconds = 86400L;
	public static long hourSeconds = 3600L;
	public static long minuteSeconds = 60L;

	public static  long getPrefLong(Context context, String key, long defaultValue)
	  {
	    // Reads from the same default preferences file that putPrefLong writes to, returning
	    // defaultValue when the key is absent.
	    return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
	  }

	/**
	 * 以毫秒格式化时间成 天时分秒毫秒
	 */
	public static String formatDuration(long milliSeconds)
	{
		// Peels off whole days, then hours, minutes and seconds, each step subtracting the larger
		// units already taken; e.g. 90061001 ms gives 1 day, 1 hour, 1 minute, 1 second and 1 ms,
		// formatted as "01 天01 小时01 分01 秒001 毫秒".
		long day = milliSeconds / 86400000L;
		long hourSecond = milliSeconds - 86400000L*day;
		long hour = hourSecond / 3600000L;
		long minuteSecond = milliSeconds - 86400000L*day - 3600000L*hour;
		long minute = minuteSecond / 60000L;
		long second = milliSeconds - 86400000L*day - 3600000L*hour - 60000*minute;
		second = second / 1000L;
		long ms = milliSeconds - 86400000L*day - 3600000L*hour - 60000*minute - 1000*second;
		StringBuilder sb = new StringBuilder();

		// Each unit is padded to two digits only, so 100 or more days print in full.
		sb.append( (day<10 ? "0" + day : day+"") ) ;
		sb.append(" 天");
		sb.append(hour<10? "0" + hour :hour+"");
		sb.append(" 小时");
		sb.append(minute<10? "0" + minute : minute+"");
		sb.append(" 分");
		sb.append(second<10? "0" + second : second+"");
		sb.append(" 秒");
		// 毫秒补足三位
		String msText = ms<10? "0" + ms : ms+"";
		// ms 5 becomes "05" and then "005"; ms 50 skips the first pad and becomes "050".
		sb.append(ms<100? "0" + msText : msText);
		sb.append(" 毫秒");
		return sb.toString();
	}

	/**
	 * 切割书籍章节的标题
	 */
	public static String trimText(String txt)
	{
		// A null txt throws at trim(). Whitespace is stripped, then leading punctuation, then
		// whitespace again, because removing punctuation can expose new leading spaces.
		String str = txt.trim();
		int index = str.indexOf("");
		int changdu = 0;

		if (index != -1)
		{
			changdu += 0;
			str = str.substring(changdu).trim();
		}
		index = str.indexOf("　");
		// Drops one leading full-width space, ASCII space or tab per pass; on an empty string
		// every indexOf returns -1, so the loop ends.
		while ((index == 0) || (str.indexOf(" ") == 0)
				|| (str.indexOf("\t") == 0))
		{
			str = str.substring(1);
			index = str.indexOf("　");
		}
		try {
			// \p{Punct} matches ASCII punctuation only, so full-width marks are kept; e.g. "..第一章"
			// loses both dots and becomes "第一章".
			Pattern p = Pattern.compile("^\\p{Punct}",
					Pattern.UNIX_LINES);
			Matcher m = p.matcher(str);
			// The matcher is rebuilt on each shortened string so that the ^ anchor tests the new
			// first character.
			while (m.find()) {
				str = str.substring(1);
				m = p.matcher(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		index = str.indexOf("　");
		while ((index == 0) || (str.indexOf(" ") == 0)
				|| (str.indexOf("\t") == 0))
		{
			str = str.substring(1);
			index = str.indexOf("　");
		}
		return str.trim();
	}

	public static Date nextDay(Date date)
	{
		// The Calendar uses the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding one day rolls over month and year ends.
		calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
	}

	/**
	 * 设置当前主题
	 */
	public static void saveCurTheme(int curTheme,Context context)
	{
		// commit() writes synchronously; the int is not range-checked, and getCurTheme maps any
		// value outside 0 to 5 back to theme1.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("cur_theme", curTheme).commit();
	}

	/**
	 * 初始化分辨率大小
	 */
	public static void initScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Stored in static fields; a rotation or later display change is not reflected until this
		// is called again.
		screenArea = metrics.widthPixels * metrics.heightPixels;
		screenWidth = metrics.widthPixels;

	}

	/**
	 * 显示正在加载效果
	 */
	public static void showLoading(Context context, View view)
	{
		view.setVisibility(View.VISIBLE);
		// The view becomes visible even if no animation is returned; hideView undoes both the
		// visibility and the animation.
		Animation am = AnimationUtils.loadAnimation(context,R.anim.loading_anim);
		LinearInterpolator lin = new LinearInterpolator();
		if (am != null)
		{
			am.setInterpolator(lin);
			view.startAnimation(am);
		}
	}


	public static void putPrefLong(Context context, String key, Long value)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// A null value throws NullPointerException when it is unboxed for putLong.
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static void hideView(View view)
	{
		// Reverses showLoading: takes the view out of layout and stops its running animation.
		view.setVisibility(View.GONE);
		view.clearAnimation();
	}

	public static void recycleBitmap(ImageView ivBook)
	{
		Drawable drawable = ivBook.getBackground();
		// Recycles only a BitmapDrawable background and skips bitmaps that are already recycled;
		// the view keeps its reference to the drawable.
		if ((drawable != null) && ((drawable instanceof BitmapDrawable))){
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if ((bitmapDrawable.getBitmap() != null) && (!bitmapDrawable.getBitmap().isRecycled())){
				bitmapDrawable.getBitmap().recycle();
			}
		}
	}


	/**
	 * 设置以前主题
	 */
	public static void savePreTheme(MainTheme theme,Context context)
	{
		// Stores the ordinal, which equals each constant's number, so getPreTheme's fromFlag
		// lookup restores the same theme.
		int i = theme.ordinal();
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
		pre.edit().putInt("pre_theme", i).commit();
	}
	
	/**
	 * 是否存在书籍章节数据库
	 */
	public static boolean hasBookChapter(Context context,int gid)
	  {
	    // Looks for an app database named from the gid; e.g. gid 42 checks "book_chapter_42".
	    boolean result = databaseExists(context,"book_chapter_" + gid);
	    return result;
	  }

	private static boolean databaseExists(Context context,String dbName)
	{
		boolean result = false;
		try{
			// Any exception while resolving the path is printed and reported as false.
			File file = context.getDatabasePath(dbName);
			if ((file != null) && (file.exists())){
				result = true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 加入桌面快捷方式
	 */
	public static void addDesktopShortcut(Context context) {

		// Queries two launcher settings providers first and broadcasts an install request only
		// when neither query returns a row.
		boolean isHasShortcut = false;
		String chaName = "com.android.launcher2.settings";
		Uri uri = Uri.parse("content://" + chaName + "/favorites?notify=true");
		ContentResolver resolver = context.getContentResolver();
		// The first query matches the fixed title "QuanBenNovel"; the fallback query on the second
		// provider matches the app_name string.
		Cursor cursor = resolver.query(uri,
				new String[] { "title", "iconResource" }, "title=?",
				new String[] { "QuanBenNovel" }, null);
		if (cursor != null && cursor.getCount() > 0) {
			isHasShortcut = true;
		} else {
			// Closes the first cursor before the variable is reused, since the shared close below
			// reaches only the last cursor.
			if (cursor != null) {
				cursor.close();
			}
			chaName = "com.android.launcher.settings";
			uri = Uri.parse("content://" + chaName + "/favorites?notify=true");
			cursor = resolver.query(uri, new String[] { "title","iconResource" }, "title=?",
					new String[] { context.getString(R.string.app_name) },null);
			if (cursor != null && cursor.getCount() > 0) {
				isHasShortcut = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		if (!isHasShortcut) {
			Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// duplicate=false asks the launcher not to add a second copy.
			shortcutIntent.putExtra("duplicate", false);
			shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",
					context.getString(R.string.app_name));
			Intent.ShortcutIconResource iicon = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.icon);
			shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
					iicon);
			// The launch intent targets the class of the passed context, so the caller must pass
			// the activity the shortcut should open.
			Intent launchIntent = new Intent(context, context.getClass())
					.setAction("android.intent.action.MAIN");
			launchIntent.addCategory("android.intent.category.LAUNCHER");
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
					launchIntent);
			context.sendBroadcast(shortcutIntent);
		}
	}

	/**
	 * 获取以前主题
	 */
	public static MainTheme getPreTheme(Context context)
	{
		// Defaults to theme1 when the key is unset; fromFlag also falls back to theme1 for unknown
		// ints.
		int flag = PreferenceManager.getDefaultSharedPreferences(context).getInt("pre_theme", MainTheme.theme1.ordinal());
		return MainTheme.fromFlag(flag);
	}

	/**
	 * 获取当前主题
	 */
	public static MainTheme getCurTheme(Context context)
	{
		// Same lookup as getPreTheme, on the "cur_theme" key that saveCurTheme writes.
		int i = PreferenceManager.getDefaultSharedPreferences(context).getInt("cur_theme", MainTheme.theme1.ordinal());
		return MainTheme.fromFlag(i);
	}

	/**
	 * 获取系统时间格式
	 */
	public static String getTimeFormat(Context context) {
		String format = null;
		try {
			// A null or empty setting yields "24"; otherwise the stored string is returned as is,
			// and an exception leaves the result null.
			String str = Settings.System.getString(context.getContentResolver(), "time_12_24");
			if ((str == null) || (str.length() == 0)) {
				format = "24";
			} else {
				format = str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return format;
	}


}
