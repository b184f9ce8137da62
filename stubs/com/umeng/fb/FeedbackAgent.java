/* Stand-in for the Umeng feedback SDK, which no registry serves: only the members the app calls; there is no feedback service behind it. */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
