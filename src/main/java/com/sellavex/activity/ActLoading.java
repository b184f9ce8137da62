/*
 * Runs once at launch as the splash screen. onCreate sets up the layout, starts the ad SDKs and
 * the dynamic parameter loader, and loads the BookStore singleton. It also starts the update-check
 * service, creates the shortcut and attaches a splash ad whose listener receives this activity.
 * startNextActivity chooses the next screen from the shelf's book count and then finishes this
 * activity.
 */
package com.sellavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adsmogo.splash.AdsMogoSplash;
import com.adsmogo.util.AdsMogoSplashMode;
import com.sellavex.app.ProApplication;
import com.sellavex.cache.BookStore;
import com.sellavex.service.CheckNovelUpdateService;
import com.sellavex.stats.StoragePaths;
import com.sellavex.util.AppUtils;
import com.sellavex.util.DynamicParamLoader;
import com.pachong.R;

import java.util.Random;

import adsdk.AdManager2;
import net.youmi.android.AdManager;

public class ActLoading extends ActivityFrame {
	private ImageView tipImage;
	/**
	 * The tip image is picked from these drawables at random on each launch, so adding an entry
	 * here widens the pick with no other change.
	 */
	private int[] wordIds = { R.drawable.qidong_word1,
			R.drawable.qidong_word2, R.drawable.qidong_word3, R.drawable.qidong_word4 };

	BookStore bookStore;
	Handler handler = new Handler();

	Runnable loadingRunnable = new LoadingSplashRunnable(this);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading);
		
		new AdManager2(this, this);
		
		new DynamicParamLoader(this).execute();
		bookStore = BookStore.getInstance(this);
		
		((ProApplication) ProApplication.getAppContext()).setCurrentActivity(this);
		
		tipImage = (ImageView) findViewById(R.id.txt_tip);
		// nextInt(length) returns 0 to length-1, which is 0 to 3 for four drawables, so index
		// always falls inside wordIds.
		final int index = new Random().nextInt(wordIds.length);
		tipImage.setBackgroundResource(wordIds[index]);

		AppUtils.initScreenSize(this);
		
		
		// startNextActivity reads bookStore, so it only works once onCreate has set that field.
		bookStore.load();

		CheckNovelUpdateService.start(this);
		
		new ShortcutCreateTask(this).execute();
		
		LinearLayout adsMogolayout = (LinearLayout)findViewById(R.id.splash_liner);
        AdsMogoSplash adSplash = new AdsMogoSplash(this, StoragePaths.placeholder, adsMogolayout, 240, 320, AdsMogoSplashMode.TOP);
        
        adSplash.setAdsMogoSplashListener(new LoadingSplashListener(this));

        // 有米广告条的初始化  
        AdManager.getInstance(this).init("YOUMI_APP_ID","YOUMI_APP_SECRET");        
		
	}
	
	// With an empty shelf open the book finder, otherwise the main shelf.
	void startNextActivity() {
		if (bookStore.getBookCount() == 0) {
			Intent intent = new Intent(this, ActFindBooks.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_bookrack", false);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else {
			// The launching intent is reused, so its extras and data reach ActMain. finish() in
			// both branches keeps this screen out of the back stack.
			Intent intent = getIntent();
			intent.setClass(this, ActMain.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
}
