/*
 * Wraps a stream by its encoding text: gzip with esenc gunzips and then inverts bytes, gzip alone
 * gunzips, esenc alone inverts, and null or empty text changes nothing.
 */
package com.sellavex.stream;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public final class StreamFilters {
	public static InputStream wrap(String enc, InputStream input) {
		if (!TextUtils.isEmpty(enc)) {
			// The combined test must come first, or the plain gzip branch would take it.
			if (enc.contains("gzip") && enc.contains("esenc")) {
				try {
					input = new XorGzipInputStream(input);
				} catch (IOException e) {
					throw StreamFilters.<RuntimeException>sneakyThrow(e);
				}
			} else if (enc.contains("gzip")) {
				try {
					input = new MultiMemberGzipInputStream(input);
				} catch (IOException e) {
					throw StreamFilters.<RuntimeException>sneakyThrow(e);
				}
			} else if (enc.contains("esenc")) {
				input = new XorBufferedInputStream(input);
			}
		}
		return input;
	}

	// Inverts every byte of the array in place.
	public static byte[] xor(byte[] data) {
		for (int i = 0; i < data.length; ++i) {
			data[i] ^= 255;
		}
		return data;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At the call T is inferred as RuntimeException, so the checked exception escapes without
		// being declared.
		throw (T) thrown;
	}
}
