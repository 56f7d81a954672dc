/*
 * Holds the XML element and attribute names for a delay manager configuration and its delay
 * channels as interface constants.
 */
package com.nornemex.legacydatasrc.delay;

/**
 * @deprecated Users should migrate to Simple API
 */
@Deprecated
public interface XMLDelayManagerTags
{
	String	DELAYMANAGER_ELEMENT                    		= "delayManager";
	String	DELAYMANAGER_BATCH_TIME_ATTRIBUTE  		     	= "batchTime";
	String	DELAYMANAGER_BATCH_SIZE_ATTRIBUTE		    	= "batchSize";
	String	DELAYMANAGER_BLOCK_REALTIME_ATTRIBUTE			= "blockRealTime";
	String  DELAYCHANNEL_ELEMENT							= "delayChannel";
	String  DELAYCHANNEL_DELAY_TIME_ATTRIBUTE				= "delayTime";
	String  DELAYCHANNEL_PREFIX_ATTRIBUTE					= "prefix";
	/**
	 * These equal the manager's batch attribute strings, so the two constant pairs hold identical
	 * values.
	 */
	String  DELAYCHANNEL_BATCH_TIME_ATTRIBUTE  		     	= "batchTime";
	String  DELAYCHANNEL_BATCH_SIZE_ATTRIBUTE		    	= "batchSize";
}
