package com.nornemex.legacydatasrc.delay;

import java.util.Vector;

/**
 * @deprecated Users should migrate to Simple API
 */
@Deprecated
class DelayHolder
{
	protected String prefix;
	protected Vector queue;
	/**
	 * @param prefix
	 * @param queue
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public DelayHolder(String prefix, Vector queue)
	{
		this.prefix = prefix;
		this.queue = queue;
	}
}
