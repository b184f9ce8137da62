/* Stand-in for the Youmi ad SDK, which no registry serves: only the members the app calls; it shows no ad. */
package net.youmi.android.banner;

import android.content.Context;
import android.widget.LinearLayout;

/** An empty banner. */
public class AdView extends LinearLayout {
	public AdView(Context context, AdSize size) {
		super(context);
	}
}
