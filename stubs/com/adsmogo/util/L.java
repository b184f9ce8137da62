/* Stand-in for the AdsMogo SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.adsmogo.util;

public class L {
	public static boolean debug;

	public static void e(String tag, String msg) {
	}
}
