package com.sellavex.service.bean;

/**
 * The callback of downloads started from the reader and the cover page: they show no progress
 * of their own (the notification and the broadcasts do).
 */
public final class SilentDownloadCallback implements DownloadCallback {
	@Override
	public void onStart() {
	}

	@Override
	public void onBookComplete(int gid) {
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onError() {
	}

	@Override
	public void onFinish() {
	}
}
