package com.nornemex.legacydatasrc.delay;

import com.nornemex.legacydatasrc.DSSendManager;
import com.nornemex.legacydatasrc.LegacyDataSource;
import com.nornemex.legacydatasrc.TimerEnumerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * @deprecated Users should migrate to Simple API
 */
@Deprecated
public class DelayManager implements TimerEnumerator
{
	private LegacyDataSource	dataSource;
	private DSSendManager		sendManager;
	private boolean				blockRealTime			= false;
	private Vector<DelayChannel>			delayChannelesVector;

	// Array copy of delayChannelesVector, filled by init()
	protected DelayChannel[]	delayChannels;
	/**
	 * @param dataSource
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public DelayManager(LegacyDataSource dataSource)
	{
		this.dataSource = dataSource;
		delayChannelesVector = new Vector<DelayChannel>();
	}
	/**
	 * @param delayChannel
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public void addDelayChannel(DelayChannel delayChannel)
	{
		delayChannelesVector.addElement(delayChannel);
	}
	/**
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public void init()
	{
		int size = 0;

		size = delayChannelesVector.size();

		if (size != 0)
		{
			// Convert the delay channel vector to a standard static Array.
			delayChannels = new DelayChannel[size];
			for (int i = 0; i < size; i++)
			{
				delayChannels[i] = delayChannelesVector.elementAt(i);
			}

			if (blockRealTime)
			{
				if (size == 1)
				{
					sendManager = new OneDelay(this);
				}
				else
				{
					sendManager = new ManyDelay(this);
				}
			}
			else
			{
				if (size == 1)
				{
					sendManager = new LiveAndOneDelay(this);
				}
				else
				{
					sendManager = new LiveAndManyDelay(this);
				}
			}
		}
		
		
		dataSource.setDSSendManager(sendManager);

	}
	/**
	 * @return
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public DSSendManager getDSSendManager()
	{
		return sendManager;
	}
	/**
	 * @param blockRealTime
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public void setBlockRealTime(boolean blockRealTime)
	{
		this.blockRealTime = blockRealTime;
	}
	/** 
	 * @return List<Timer> A list of timer objects relating to this class
	 * @deprecated Users should migrate to Simple API
	 */
	@Override
	@Deprecated
	public List<Timer> getAllTimers() 
	{
		List<Timer> childTimers = new ArrayList<Timer> ();
		 	
		 for (  Iterator<DelayChannel> delayChannelsIterator = delayChannelesVector.iterator(); delayChannelsIterator.hasNext();)
		 {	
		   DelayChannel delayChannel = delayChannelsIterator.next();	
		   childTimers.addAll(delayChannel.getAllTimers());
		 }
		
		 return childTimers;	 
	}

}
