/* Stand-in for the Youmi ad SDK, which no registry serves: only the members the app calls; it shows no ad. */
package net.youmi.android.banner;

public enum AdSize {
	FIT_SCREEN
}
