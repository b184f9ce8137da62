/*
 * Decompresses concatenated gzip members as one stream. When a member ends, leftover bytes are
 * pushed back and a new member object is built on the same source, which reads the next header.
 * The first object then forwards reads to the newest member until the source runs out.
 */
package com.sellavex.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

public class MultiMemberGzipInputStream extends GZIPInputStream {
	private MultiMemberGzipInputStream root;
	private MultiMemberGzipInputStream next;

	private boolean finished;
	// -1 means the default gzip buffer size.
	private int bufferSize = -1;

	private MultiMemberGzipInputStream(MultiMemberGzipInputStream parent) throws IOException {
		super(parent.in);
		// root is always the first object and root.next the newest member, so reads never walk a
		// chain.
		root = (parent.root != null) ? parent.root : parent;
		root.next = this;
	}

	private MultiMemberGzipInputStream(MultiMemberGzipInputStream parent, int size) throws IOException {
		super(parent.in, size);
		bufferSize = size;
		root = (parent.root != null) ? parent.root : parent;
		root.next = this;
	}


	public MultiMemberGzipInputStream (InputStream in) throws IOException {
		super(new PushbackInputStream(in, 1024));
	}

	// Continues with the next gzip member once the current one has ended.
	@Override
	public int read (byte[] buf, int offset, int length) throws IOException {
		if (finished) {
			return -1;
		}

		if (next != null) {
			return next.read(buf, offset, length);
		}

		int read = super.read(buf, offset, length);
		if (read == -1) {
			// The last 8 remaining bytes are the gzip trailer, and anything past them belongs to
			// the next member: 20 remaining pushes back the buffer's final 12.
			int remaining = inf.getRemaining() - 8;
			if (remaining > 0) {
				((PushbackInputStream)in).unread(this.buf, len - remaining, remaining);
			} else {
				// With nothing buffered past the trailer, a one-byte probe tells end of input from
				// a further member, and the byte is pushed back for the header read.
				byte[] tmp = new byte[1];
				if (in.read(tmp, 0, 1) == -1) {
					finished = true;
					return -1;
				}
				((PushbackInputStream) in).unread(tmp, 0, 1);
			}

			MultiMemberGzipInputStream newStream = (bufferSize == -1) ? new MultiMemberGzipInputStream(this) : new MultiMemberGzipInputStream(this, bufferSize);
			return newStream.read(buf, offset, length);
		} else {
			return read;
		}
	}
}
