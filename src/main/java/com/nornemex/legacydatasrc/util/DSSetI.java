package com.nornemex.legacydatasrc.util;

/**
 * A set of peer indexes held as bits: bit i stands for peer i.
 */
@Deprecated
public interface DSSetI {

	@Deprecated
	void set(int index);

	@Deprecated
	void clear(int index);

	/**
	 * @return the set as bits, 0 when it is empty
	 */
	@Deprecated
	long getBitSet();
}
