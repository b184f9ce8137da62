/*
 * Gunzips possibly multi-member input, then flips every bit of each decompressed byte.
 */
package com.sellavex.stream;

import java.io.IOException;
import java.io.InputStream;

public final class XorGzipInputStream extends MultiMemberGzipInputStream {
	public XorGzipInputStream(InputStream in) throws IOException {
		super(in);
	}

	// InflaterInputStream.read() reads through the ranged read below, which already inverts.
	@Override
	public final int read() throws IOException {
		return super.read();
	}

	@Override
	public final int read(byte[] b) throws IOException {
		// Calls the parent's ranged read directly, so the flip happens only here and not again in
		// the override below.
		int l = super.read(b, 0, b.length);
		for (int i = 0; i < l; i++) {
			b[i] ^= 255;
		}
		return l;
	}

	@Override
	public final int read(byte[] b, int offset, int length) throws IOException {
		int l = super.read(b, offset, length);
		for (int i = offset; i < offset + l; i++) {
			b[i] ^= 255;
		}
		return l;
	}
}
