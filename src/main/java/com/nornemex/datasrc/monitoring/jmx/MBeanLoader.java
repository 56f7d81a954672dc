package com.nornemex.datasrc.monitoring.jmx;

import javax.management.JMException;
import javax.management.MBeanServer;

/**
 * The hook through which MBeans beyond the DataSource's own would be registered
 * once the DataSource's JMX server has created its MBeans. No further MBeans are
 * configured, so it registers nothing.
 */
public final class MBeanLoader {

    private MBeanLoader() {
    }

    /**
     * Registers the configured MBeans with the given server. None are configured,
     * so this does nothing.
     *
     * @param mBeanServer the server the DataSource's MBeans are registered with
     * @throws JMException if registering an MBean fails
     */
    public static void loadConfiguredBeans( final MBeanServer mBeanServer ) throws JMException {
        // nothing is configured: no MBeans to register
    }
}
