package com.nornemex.legacydatasrc;

/**
 *
 * DSDiscard Listener interface
 *
 */
@Deprecated
public interface DSDiscardListener
{
	 /**
	  * <b>DSDiscardListener.receiveDiscard()</b> - is called when a DS_SUBJDSC
	  * request is Discarded.
	  * There is no requirement to decline this request.
	  * 
	  * @param accessMode Access mode requested by this Discard
	  * @param subjects array of Strings of the subject names that have been Discarded
	  */
	@Deprecated
	public void receiveDiscard(int accessMode, String[] subjects);
}
