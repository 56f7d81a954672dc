package com.nornemex.legacydatasrc.delay;

import com.nornemex.legacydatasrc.util.DSDebug;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * @deprecated Users should migrate to Simple API
 */
@Deprecated

class DelayQueueBatchEvent extends TimerTask
{
	private DelayChannel	delayChannel;
	private Timer		eventLoop;
	/**
	 * @param eventLoop
	 * @param delayChannel
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public DelayQueueBatchEvent(Timer eventLoop, DelayChannel delayChannel)
	{
		this.eventLoop = eventLoop;
		this.delayChannel = delayChannel;
	}
	/**
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public void runTask()
	{
		DelayHolder delayHolder = null;
		Vector queue;

		// Take the current batch and reset the channel's queue so that the next
		// message starts a new batch.
		synchronized (delayChannel.queueLock)
		{
			queue = delayChannel.queue();
			if (queue != null)
			{
				delayChannel.resetQueue();
			}
		}
		if (queue == null)
		{
			DSDebug.println("DelayQueueBatchEvent.run():queue == null");
		}
		else
		{
			// The scheduler can throw an IllegalArgumentException
			// if the delayTime is negative or IllegalStateException if timer cancelled;
			// run() catches and prints it, and the batch is then not resent.
			delayHolder = new DelayHolder(delayChannel.getPrefix(), queue);
			eventLoop.schedule(new DelaySendBatchEvent(delayHolder), delayChannel.getDelayTime());
		}
	}
	/**
	 * @deprecated Users should migrate to Simple API
	 */
	@Override
	public void run()
	{
		try
		{
			runTask();
		} catch (Throwable ex) {		
			ex.printStackTrace();		
		}
	}
}
