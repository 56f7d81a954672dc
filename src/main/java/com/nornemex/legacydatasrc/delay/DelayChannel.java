package com.nornemex.legacydatasrc.delay;

import com.nornemex.datasrc.interfaces.DSPacket;
import com.nornemex.legacydatasrc.TimerEnumerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * @deprecated Users should migrate to Simple API
 */
@Deprecated
public class DelayChannel implements TimerEnumerator
{
	public static final long DEFAULT_DELAY_TIME = 1000;
	public static final String DEFAULT_PREFIX = "";
	protected static long DEFAULT_BATCH_TIME = 500;
	protected static int DEFAULT_BATCH_SIZE = 10;
	
	private Timer			timer;
	private long			delayTime;
	private String			prefix;
	private long			batchTime;
	private int				batchSize;
	private Vector<DSPacket>			queue;
	
	protected int[]			queueLock;
	
	/**
	 * Create a default delay channel with a default delay time, prefix, batch time, and batch size.
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public DelayChannel()
	{
		init(DEFAULT_DELAY_TIME, DEFAULT_PREFIX, DEFAULT_BATCH_TIME, DEFAULT_BATCH_SIZE);
	}
	/**
	 * Create a delay channel with specified delay time, prefix, batch time, and batch size.
	 * The send method simply puts the message into a queue.
	 * The queue will be resent via a timer event, and each message will be delay by delayTime
	 * milliseconds. When the batch time expires, the queued messages are sent as a single
	 * batch in a single event. The batch size is the initial capacity of the queue.
	 * @param delayTime the delay time before the message is resend on receipt.
	 * @param prefix the prefix used on the subject of the resend message.
	 * @param batchTime the window in which messages are batched up.
	 * @param batchSize the initial capacity of a batch.
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public DelayChannel(long delayTime, String prefix, long batchTime, int batchSize)
	{
		init(delayTime, prefix, batchTime, batchSize);
	}
	/**
	 * @param delayTime
	 * @param prefix
	 * @param batchTime
	 * @param batchSize
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	private void init(long delayTime, String prefix, long batchTime, int batchSize)
	{
		this.delayTime = delayTime;
		this.prefix = prefix;
		this.batchTime = batchTime;
		this.batchSize = batchSize;
		timer = new Timer("DelayChannel timer", true);
		queueLock = new int[1];
	}
	
	/**
	 * @param dsData
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public void delayData(DSPacket dsData)
	{
		synchronized (queueLock)
		{
			// If the queue has not yet been created, create a new one and add a
			// timerTask to manage it.
			if (queue == null)
			{
				DelayQueueBatchEvent delayQueueBatchEvent = null;
				queue = new Vector<DSPacket>(batchSize);
				delayQueueBatchEvent = new DelayQueueBatchEvent(timer, this);
				timer.schedule(delayQueueBatchEvent, batchTime);
			}
			queue.addElement(dsData);
		}
	}
	/**
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	protected synchronized void resetQueue()
	{
		queue = null;
	}
	/**
	 * @return
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	protected Vector<DSPacket> queue()
	{
		return queue;
	}
	
	/**
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public long getDelayTime()
	{
		return delayTime;
	}
	/**
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public long getBatchTime()
	{
		return batchTime;
	}
	/**
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public int getBatchSize()
	{
		return batchSize;
	}
	/**
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public String getPrefix()
	{
		return prefix;
	}
	/**
	 * @param delayTime
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public void setDelayTime(long delayTime)
	{
		this.delayTime = delayTime;
	}
	/**
	 * @param batchTime
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public void setBatchTime(long batchTime)
	{
		this.batchTime = batchTime;
	}
	/**
	 * @param batchSize
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public void setBatchSize(int batchSize)
	{
		this.batchSize = batchSize;
	}
	/**
	 * @param prefix
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	/**
	 * @deprecated Users should migrate to Simple API
	 */
	@Override
	@Deprecated
	public String toString()
	{
		return "DelayChannel:delayTime=" + delayTime + " prefix=" + prefix + " batchTime=" + batchTime
			+ " batchSize=" + batchSize;
	}
	
	/** 
	 * @return List<Timer> A list of timer objects relating to this class
	 * @deprecated Users should migrate to Simple API
	 */
	@Override
	@Deprecated
	public List<Timer> getAllTimers()
	{
		return  new ArrayList<Timer> ()
		{
			{
			  add(DelayChannel.this.timer);
			}
		 };	 
	}
}
