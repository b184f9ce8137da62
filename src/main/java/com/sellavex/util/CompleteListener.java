package com.sellavex.util;

/**
 * Told when a background job has finished.
 */
public interface CompleteListener {
	void onFinish();
}
