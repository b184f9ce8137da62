/*
 * Buffered stream that flips all eight bits of each byte, so 0x41 reads as 0xBE; -1 at end passes
 * through unchanged.
 */
package com.sellavex.stream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class XorBufferedInputStream extends BufferedInputStream {
	public XorBufferedInputStream(InputStream in) {
		super(in);
	}

	@Override
	public final int read() throws IOException {
		int c = super.read();
		return c < 0 ? c : c ^ 255;
	}

	@Override
	public final int read(byte[] b) throws IOException {
		// super.read skips this class's ranged override, so each byte is flipped once, and on -1
		// the loop does not run.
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
