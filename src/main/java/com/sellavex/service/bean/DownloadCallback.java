package com.sellavex.service.bean;

/**
 * BookDownloadTask requires a non-null instance. onBookComplete receives the finished book's gid.
 */
public interface DownloadCallback
{
	public void onStart();

	public void onBookComplete(int gid);

	public void onSuccess();

	public void onError();

	public void onFinish();
}
