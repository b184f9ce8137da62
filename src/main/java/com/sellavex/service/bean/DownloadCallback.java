package com.sellavex.service.bean;

/**
 * BookDownloadTask requires a non-null instance. onProgress receives an int progress value.
 */
public interface DownloadCallback
{
	public void onStart();

	public void onProgress(int paramInt);

	public void onSuccess();

	public void onError();

	public void onFinish();
}
