package com.nornemex.legacydatasrc.monitoring.jmx;

import com.nornemex.legacydatasrc.monitoring.Monitorable;
import com.nornemex.legacydatasrc.monitoring.Users;

import java.io.IOException;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;

/**
 * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
 *
 */
@Deprecated
public class JMXManager {

    private final Logger logger;
    private boolean enable = false;
    private DataSourceJMXServer dataSourceJMXServer;

    /**
     * @param logger logger
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public JMXManager( final Logger logger ) {
        this.logger = logger;
        dataSourceJMXServer = new DataSourceJMXServer( logger );
    }

    /**
     * @param enable enable
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setEnable( final boolean enable ) {
        this.enable = enable;
    }

    /**
     * @throws Exception initialization problem
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void initialise() throws Exception {
       if( enable ) {
           dataSourceJMXServer.initialise();
       } else {
           logger.log( Level.WARNING,  "jmxManager tag was specified in config but its enable flag was set to false" );
       }
    }

    /**
     * @param port JMX RMI registry port
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setRmiRegistryPort( final int port ) {
        dataSourceJMXServer.setRmiRegistryPort( port );
    }

    /**
     * @param serverType serverType
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setServerType( final String serverType ) {
        dataSourceJMXServer.setServerType( serverType );
    }

    /**
     * @param root root JMX name
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setRoot( final String root ) {
        dataSourceJMXServer.setRoot( root );
    }

    /**
     * @param port port
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setRmiClientPort( final int port ) {
        dataSourceJMXServer.setRmiClientPort( port );
    }

    /**
     * @param users users allowed to access the JMX system
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setUsers( final Users users ) {
        dataSourceJMXServer.setUsers( users );
    }

    /**
     * @param hostInterface hostInterface
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setHostInterface( final String hostInterface ) {
        dataSourceJMXServer.setHostInterface( hostInterface );
    }

    /**
     * @param monitorables monitorables set, non-null
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setMonitorables( final Set<Monitorable> monitorables ) {
        dataSourceJMXServer.setMonitorables( monitorables );
    }

    /**
     * @return the underlying mBeanServer
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public MBeanServer getMBeanServer() {
        return dataSourceJMXServer.getMBeanServer();
    }

    /**
     * @return the JMX rmi registry port
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public int getRmiRegistryListenPort() {
        return dataSourceJMXServer.getRmiRegistryListenPort();
    }

    /**
     * @throws IOException io problem during shutdown
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void stop() throws IOException {
        dataSourceJMXServer.stop();
    }

    /**
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void unRegisterAllMBeans() {
        dataSourceJMXServer.unRegisterAllMBeans();
    }
}
