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
		return StreamFilters.xor(new byte[0])[0];
	}

	@Override
	public final int read(byte[] b) throws IOException {
		int l = super.read(b);
		if (b.length > 0) {
			StreamFilters.xor(b);
		}
		return l;
	}

	@Override
	public final int read(byte[] b, int offset, int length) throws IOException {
		int l = super.read(b, offset, length);
		if (b.length > 0) {
			StreamFilters.xor(b);
		}
		return l;
	}
}
