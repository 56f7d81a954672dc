package com.nornemex.legacydatasrc.delay;

import com.nornemex.datasrc.interfaces.DSPacket;
import com.nornemex.legacydatasrc.DSSendManager;

import java.util.List;
import java.util.Timer;

/**
 * @deprecated Users should migrate to Simple API
 */
@Deprecated
class ManyDelay implements DSSendManager
{
	private DelayManager delayManager;
	/**
	 * @param delayManager
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public ManyDelay(DelayManager delayManager)
	{
		this.delayManager = delayManager;
	}
	/**
	 * @param packet
	 * @deprecated Users should migrate to Simple API
	 */
	@Override
	@Deprecated
	public void send(DSPacket packet)
	{
		int size = 	delayManager.delayChannels.length;

		for (int i = 0; i < size; i++)
		{
			delayManager.delayChannels[i].delayData(packet);
		}
	}
	/** 
	 * @return List<Timer> A list of timer objects relating to this class
	 * @deprecated Users should migrate to Simple API
	 */
	@Override
	@Deprecated
	public List<Timer> getAllTimers() 
	{
	  return delayManager.getAllTimers();	 
	}
}
