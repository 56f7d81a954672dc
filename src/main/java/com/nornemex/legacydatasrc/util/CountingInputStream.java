/*
 * Wraps an InputStream and adds the number of bytes each successful read returns to a
 * LongMonitorableAttribute. Mark, reset, skip, available and close pass straight to the wrapped
 * stream. Skipped bytes are never counted, because skip delegates without touching the attribute.
 */
package com.nornemex.legacydatasrc.util;

import com.nornemex.legacydatasrc.monitoring.LongMonitorableAttribute;

import java.io.IOException;
import java.io.InputStream;

/**
 * A simple input stream wrapper that will update a monitorable value with the
 * number of bytes read from it.
 * 
 */
@Deprecated
public class CountingInputStream extends InputStream {
	private InputStream sourceStream;
	private LongMonitorableAttribute attribute;

	@Deprecated
	public CountingInputStream(InputStream sourceStream, LongMonitorableAttribute attribute) {
		this.sourceStream = sourceStream;
		this.attribute = attribute;
	}

	/*
	 * @see java.io.InputStream#read()
	 */
	@Override
	@Deprecated
	public int read() throws IOException {
		int result = sourceStream.read();

		// A result of -1 marks end of stream, so only a byte that was actually read adds one.
		if (result != -1) {
			attribute.incrementBy(1);
		}

		return result;
	}

	/**
	 * A bulk read returns the number of bytes stored, for example 512 for a filled 512-byte
	 * buffer, and that number is added. A result of -1 means end of stream and adds nothing, and a
	 * result of 0 adds zero.
	 */
	@Deprecated
	private void checkResultAndIncrementCount(int result) {
		if (result != -1) {
			attribute.incrementBy(result);
		}
	}

	/*
	 * @see java.io.InputStream#read(byte[])
	 */
	@Override
	@Deprecated
	public int read(byte[] b) throws IOException {
		int result = sourceStream.read(b);

		checkResultAndIncrementCount(result);

		return result;
	}

	/*
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	@Deprecated
	public int read(byte[] b, int off, int len) throws IOException {
		int result = sourceStream.read(b, off, len);

		checkResultAndIncrementCount(result);

		return result;
	}

	/*
	 * @see java.io.InputStream#skip(long)
	 */
	@Override
	@Deprecated
	public long skip(long n) throws IOException {
		return sourceStream.skip(n);
	}

	/*
	 * @see java.io.InputStream#available()
	 */
	@Override
	@Deprecated
	public int available() throws IOException {
		return sourceStream.available();
	}

	/*
	 * @see java.io.InputStream#close()
	 */
	@Override
	@Deprecated
	public void close() throws IOException {
		// Closing the wrapper also closes the wrapped stream.
		sourceStream.close();
	}

	/*
	 * @see java.io.InputStream#mark(int)
	 */
	@Override
	@Deprecated
	public synchronized void mark(int readlimit) {
		// Because mark and reset delegate, bytes read again after a reset are counted a second
		// time.
		sourceStream.mark(readlimit);
	}

	/*
	 * @see java.io.InputStream#reset()
	 */
	@Override
	@Deprecated
	public synchronized void reset() throws IOException {
		sourceStream.reset();
	}

	/*
	 * @see java.io.InputStream#markSupported()
	 */
	@Override
	@Deprecated
	public boolean markSupported() {
		return sourceStream.markSupported();
	}
}
