package com.nornemex.legacydatasrc.monitoring;

/**
 * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
 */
@Deprecated
public interface TimedThing {

    /**
     * Call to allow the implementing class to update.
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    void prod();
}
