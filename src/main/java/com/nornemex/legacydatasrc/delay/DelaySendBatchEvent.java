package com.nornemex.legacydatasrc.delay;

import com.nornemex.datasrc.interfaces.DSData;

import java.util.TimerTask;
import java.util.Vector;

/**
 * @deprecated Users should migrate to Simple API
 */
@Deprecated
class DelaySendBatchEvent extends TimerTask
{
	private DelayHolder delayHolder;
	/**
	 * @param delayHolder
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public DelaySendBatchEvent(DelayHolder delayHolder)
	{
		this.delayHolder = delayHolder;
	}
	/**
	 * @deprecated Users should migrate to Simple API
	 */
	@Override
	public void run()
	{
		// Catching everything keeps one failing run from ending the Timer thread, which would
		// cancel every task scheduled on that Timer.
		try
		{
			runTask();
		} catch (Throwable ex) {		
			ex.printStackTrace();		
		}
	}
	/**
	 * @deprecated Users should migrate to Simple API
	 */
	@Deprecated
	public void runTask()
	{
		Vector queue = delayHolder.queue;
		// Size is read once, so items queued during this loop wait for a later run.
		int len = queue.size();
		String prefix = delayHolder.prefix;
		String subject = null;
		DSData dsData = null;
		for (int i = 0; i < len; i++)
		{
			dsData = (DSData) queue.elementAt(i);
			// Set the subject when its send and then reset it to the copy subject.
			// We need to lock on the message so that it does not get changed or sent
			// in an intermediate state by another user thread.
			synchronized (dsData)
			{
				subject = dsData.getSubject();
				dsData.setSubject(prefix + dsData.getSubject());
				// A failed send is only logged, so the subject is still restored.
				try
				{
					dsData.sendDirect();
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				}
				dsData.setSubject(subject);
			}
		}
	}
}
