/*
 * Full-size overlay that shows a rotating loading image with a loading text and, after showError,
 * switches to an error page with settings and reload buttons. Each constructor casts the context
 * to Activity, sets activity and contentParent, and then calls init. init inflates and stacks both
 * pages, wires the buttons to SettingClickListener and ReloadClickListener, and starts the
 * rotation. applyTheme recolors both pages from StoragePaths.readMode. The load task, retry action
 * and end action are stored through setters, runLoadTask posts a LoadTaskRunnable to the UI
 * thread, and the page consumes all touches so views underneath do not react.
 */
package com.sellavex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavex.stats.StoragePaths;
import com.pachong.R;

import java.util.concurrent.Callable;

/**
 * loading页面控件.
 */
public class LoadingPage extends FrameLayout {
	Activity activity;
	Context context;
	private ViewGroup contentParent;
	private TextView progressText;
	private ImageView progressImage;
	View loadingView, errorView;
	int pageState = 0;
	private Button settingButton, reloadButton;
	Runnable retryAction, endAction;
	Callable loadTask;

	/**
	 * The result returns to the host activity under requestCode. If no activity handles the
	 * action, it is only logged. context must be an Activity.
	 */
	private void launchSettingsForResult(int requestCode, String action) {
		try {
			Intent intent = new Intent();
			intent.setAction(action);
			((Activity) context).startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * contentParent must be assigned before this runs, because the attach step inside reads it.
	 */
	@SuppressLint("ResourceAsColor")
	private void init(Context context) {
		this.context = context;
		// Both pages are inflated with a null root, so the layout params come from the addView
		// calls below instead of from the layout roots.
		loadingView = LayoutInflater.from(context).inflate(
				R.layout.loading_page, null);
		errorView = LayoutInflater.from(context).inflate(R.layout.error_page,
				null);
		// The error page is added after the loading page, so it lies on top once it becomes
		// visible. It starts hidden.
		errorView.setVisibility(View.GONE);
		addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(errorView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		progressText = (TextView) loadingView
				.findViewById(R.id.tv_loading_progress);
		progressText.setText("加载中...");
		settingButton = (Button) errorView.findViewById(R.id.loading_error_setting);
		reloadButton = (Button) errorView.findViewById(R.id.loading_error_reload);
		progressImage = (ImageView) loadingView.findViewById(R.id.loading_progress1);
		// These are the default colors until applyTheme is called.
		applyBackgroundColor(R.color.whole_bg);
		applyTextColor(R.color.whole_text);
		settingButton.setOnClickListener(new SettingClickListener(this));
		reloadButton.setOnClickListener(new ReloadClickListener(this));
		// The page attaches itself to contentParent while being built, so creating it covers that
		// parent at once, and dismiss removes it. A page declared in a layout has no contentParent:
		// the inflater adds it to its parent.
		if (contentParent != null)
			contentParent.addView(this, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		Animation rotateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_anim);
		LinearInterpolator interpolator = new LinearInterpolator();
		// The linear interpolator keeps the rotation at a steady speed instead of easing at the
		// start and end of each cycle.
		if (rotateAnimation != null) {
			rotateAnimation.setInterpolator(interpolator);
			progressImage.startAnimation(rotateAnimation);
		}
	}

	/**
	 * Same as launchSettingsForResult but expects no result. If no activity handles the action, it
	 * is only logged.
	 */
	private void launchSettings(String action) {
		try {
			Intent intent = new Intent();
			intent.setAction(action);
			((Activity) context).startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes a color resource id, not a color value, and resolves it for both pages.
	 */
	private void applyBackgroundColor(int color) {
		loadingView.setBackgroundColor(context.getResources().getColor(color));
		errorView.setBackgroundColor(context.getResources().getColor(color));
	}

	private void applyTextColor(int color) {
		progressText.setTextColor(context.getResources().getColor(color));
	}

	@SuppressLint("ResourceAsColor")
	public final void applyTheme() {
		if (StoragePaths.readMode == 0) {
			applyBackgroundColor(R.color.kraft_bg);
			applyTextColor(R.color.kraft_text);
		} else if (StoragePaths.readMode == 1 || StoragePaths.readMode == 4) {
			applyBackgroundColor(R.color.night_bg);
			applyTextColor(R.color.night_text);
		} else if (StoragePaths.readMode == 2) {
			applyBackgroundColor(R.color.clean_bg);
			applyTextColor(R.color.clean_text);
		} else if (StoragePaths.readMode == 3) {
			applyBackgroundColor(R.color.ondine_bg);
			applyTextColor(R.color.ondine_text);
		}
	}

	public LoadingPage(Context context, ViewGroup contentParent) {
		super(context);
		this.activity = (Activity) context;
		this.contentParent = contentParent;
		init(context);
	}

	/**
	 * Used when the page is declared in a layout, so contentParent stays null and init does not
	 * attach the page anywhere.
	 */
	public LoadingPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
		init(context);
	}

	public LoadingPage(Context context) {
		super(context);
		this.activity = (Activity) context;
		// The activity's content frame becomes the parent, so creating the page covers the whole
		// activity content.
		this.contentParent = (ViewGroup) activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		init(context);
	}

	public final void openSettings(int requestCode) {
		if (requestCode != 0) {
			// API levels above 10 open the general settings screen, and older ones open wireless
			// settings. A requestCode of 0 means no result is expected.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				launchSettingsForResult(requestCode, android.provider.Settings.ACTION_SETTINGS);
			} else {
				launchSettingsForResult(requestCode, android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			}
		} else {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				launchSettings(android.provider.Settings.ACTION_SETTINGS);
			} else {
				launchSettings(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			}
		}
	}

	public final void setEndAction(Runnable r) {
		this.endAction = r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public final void runLoadTask(Callable task) {
		// runOnUiThread runs the task at once if called on the UI thread; otherwise it queues the
		// task there.
		activity.runOnUiThread(new LoadTaskRunnable(this, task));
	}

	public final void dismiss() {
		// Leaves whichever parent holds the page: contentParent, or the one its layout gave it.
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
	}

	public final void setRetryAction(Runnable r) {
		this.retryAction = r;
	}

	public final void setLoadTask(Callable t) {
		this.loadTask = t;
	}

	/**
	 * Within this class, this is the only method that changes which page is visible.
	 */
	public final void showError() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}
}
