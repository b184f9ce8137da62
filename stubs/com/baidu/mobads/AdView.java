/* Stand-in for the Baidu ad SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.baidu.mobads;

import android.content.Context;
import android.widget.LinearLayout;

/** An empty banner. */
public class AdView extends LinearLayout {
	public AdView(Context context) {
		super(context);
	}

	public static void setAppSid(Context context, String sid) {
	}

	public void setListener(AdViewListener listener) {
	}
}
