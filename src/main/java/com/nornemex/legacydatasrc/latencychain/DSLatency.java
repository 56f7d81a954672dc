package com.nornemex.legacydatasrc.latencychain;

/**
 * Used to delineate between entry and exit latency events.
 *
 */
@Deprecated
public class DSLatency
{
    private final String name;
    @Deprecated
    private DSLatency(String n) { name = n;}

    /**
     * Object to represent the latency entry.
     */
    public static final DSLatency Entry = new DSLatency("E"); //$NON-NLS-1$
    
    /**
     * Object to represent the latency exit.
     */
    public static final DSLatency Exit  = new DSLatency("X"); //$NON-NLS-1$
	
    /**
     * Get the latency event name.
     * @return latency event name.
     */
	@Deprecated
	public String getName() { return name; }
	
}
