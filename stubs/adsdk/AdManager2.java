/* Stand-in for an ad SDK that no registry serves: only the constructor the app calls; it shows no ad. */
package adsdk;

import android.app.Activity;
import android.content.Context;

public class AdManager2 {
	public AdManager2(Context context, Activity activity) {
	}
}
