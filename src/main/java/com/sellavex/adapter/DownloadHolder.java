/*
 * Caches the child views of one download row for AdpDownloadManager, on top of the check box and
 * container that RemoveModeAdapter fills in.
 */
package com.sellavex.adapter;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 数据holder
 * 
 */
final class DownloadHolder extends RemoveItemHolder {
		final AdpDownloadManager owner;

		TextView nameText;

		TextView speedText;

		TextView percentText;

		TextView sizeText;

		TextView stateText;

		/** 该视图中的进度条 */
		ProgressBar progressBar;

		RelativeLayout actionLayout;

		RelativeLayout progressLayout;

		DownloadHolder(AdpDownloadManager adpDownloadManager) {
			owner = adpDownloadManager;
		}
	}
