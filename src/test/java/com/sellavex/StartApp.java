package com.sellavex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavex.activity.ActFindBooks;
import com.sellavex.service.CheckNovelUpdateService;
import com.sellavex.service.DownloadService;

import novelserver.NovelApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): starts the launcher activity as the
 * launcher does, against the replacement server, runs it until it moves on and prints the screen
 * it reached with the text shown. Its assertion makes it the test of job 1 for a fresh shelf.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void startFromTheLauncher() throws Exception {
		NovelApiServer server = TestSupport.startServer();
		try {
			Application app = RuntimeEnvironment.getApplication();
			firstStartDone(app);
			bindServices(app);
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
			launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// A device has a screen-off timeout, which the app saves and restores.
			Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
			Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
			Activity screen = runUntilItMovesOn(splash);
			String text = waitForSteadyText(screen);
			System.out.println("== Launched " + launcher.activityInfo.name + " (API: replacement server at " + server.baseUrl() + ")");
			System.out.println("== Reached  " + screen.getClass().getName());
			System.out.println("== Text shown:\n" + text);
			assertEquals(ActFindBooks.class, screen.getClass());
		} finally {
			server.stop();
		}
	}

	/**
	 * The tests begin behind DynamicParamLoader's first-start expiry check: the prefs hold what
	 * the app itself writes after a good first start (the check passed, the shortcut was made).
	 */
	public static void firstStartDone(Application app) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_start", false)
				.putBoolean("createshotcut", true).commit();
	}

	/** As the system does, bindService hands over each service's own binder. */
	public static void bindServices(Application app) {
		for (Class<? extends Service> c : List.of(DownloadService.class, CheckNovelUpdateService.class)) {
			Service service = Robolectric.setupService(c);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, c), new ComponentName(app, c),
					service.onBind(null));
		}
	}

	/** Runs the activity's clock until it finishes, then starts the activity it asked for. */
	public static Activity runUntilItMovesOn(Activity activity) throws Exception {
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(activityClass(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** The screen's text once background loads have settled (unchanged for half a second). */
	static String waitForSteadyText(Activity activity) throws Exception {
		String last = null;
		for (int same = 0, i = 0; same < 5 && i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			String now = String.join("\n", texts(activity.getWindow().getDecorView(), new ArrayList<String>()));
			same = now.equals(last) ? same + 1 : 0;
			last = now;
		}
		return last;
	}

	public static List<String> texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add("  " + ((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}
}
