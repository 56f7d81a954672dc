package com.nornemex.legacydatasrc.util;

/**
 * A thread safe set of up to 64 peer indexes.
 */
@Deprecated
public class DSSet implements DSSetI {
	private long bits;

	@Override
	@Deprecated
	public synchronized void set(int index) {
		bits |= 1L << index;
	}

	@Override
	@Deprecated
	public synchronized void clear(int index) {
		bits &= ~(1L << index);
	}

	@Override
	@Deprecated
	public synchronized long getBitSet() {
		return bits;
	}
}
