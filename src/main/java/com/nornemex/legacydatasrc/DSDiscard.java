package com.nornemex.legacydatasrc;

/**
 * Represents the DSDiscard (DS_SUBJDSC) message.
 * The init method sets the message type.
 */
@Deprecated
class DSDiscard extends DSRequest
{	/**
	 * DS_SUBJDSC is the message type of this object.
	 */
	@Deprecated
	protected static final int DS_SUBJDSC = 4;


	/**
	 * Creates a discard from received packet bytes.
	 */
	@Deprecated
	protected DSDiscard(LegacyDataSource dataSource, byte[] data) 
	{
		super (dataSource,data);
	}
	
	/**
	 * Creates a discard for the given subjects.
	 * 
	 * @param subjects array of Strings which represent the subjects to discard.
	 */
	@Deprecated
	protected DSDiscard(LegacyDataSource dataSource, String[] subjects)
	{
		super (dataSource,subjects);
	}

	/**
	 * Sets the message type to DS_SUBJDSC.
	 */
	@Override
	@Deprecated
	protected void init()
	{
		type = DS_SUBJDSC;
	}
}
