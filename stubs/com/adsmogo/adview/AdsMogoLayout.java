/* Stand-in for the AdsMogo SDK, which no registry serves: only the members the app calls; it shows no ad. */
package com.adsmogo.adview;

import android.app.Activity;
import android.widget.LinearLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

/** An empty banner. */
public class AdsMogoLayout extends LinearLayout {
	public AdsMogoLayout(Activity activity, String appKey) {
		super(activity);
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
	}
}
