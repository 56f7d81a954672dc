package com.nornemex.legacydatasrc.delay;

import com.nornemex.datasrc.interfaces.DSPacket;
import com.nornemex.legacydatasrc.DSSendManager;

import java.util.List;
import java.util.Timer;

/**
 * @deprecated Users should migrate to Simple API
 */
@Deprecated
class LiveAndOneDelay implements DSSendManager
{
	private DelayManager delayManager;

	/**
	 * @param delayManager
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public LiveAndOneDelay(DelayManager delayManager)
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
		// If not blockRealTime, do a direct send as well
		packet.sendDirect();

		delayManager.delayChannels[0].delayData(packet);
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
