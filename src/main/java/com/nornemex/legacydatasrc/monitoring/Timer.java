package com.nornemex.legacydatasrc.monitoring;

/**
 * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
 */
@Deprecated
public interface Timer {

    /**
     * @return the interval in milliseconds at which the callback should be called.
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    long getInterval();

    /**
     * @param task task to call at the configured interval
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    void atEveryInterval( TimedThing task );
}
