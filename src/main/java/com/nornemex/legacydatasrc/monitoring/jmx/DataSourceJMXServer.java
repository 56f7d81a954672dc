package com.nornemex.legacydatasrc.monitoring.jmx;

import com.nornemex.datasrc.monitoring.jmx.MBeanLoader;
import com.nornemex.legacydatasrc.monitoring.Monitorable;
import com.nornemex.legacydatasrc.monitoring.Users;
import com.nornemex.legacydatasrc.monitoring.jmx.mbeans.AggregatingMBean;
import com.nornemex.legacydatasrc.monitoring.jmx.mbeans.DataSourceMBean;
import com.nornemex.legacydatasrc.monitoring.jmx.mbeans.IntervalisedAttributeChangeNotificationEmittingMBean;
import com.nornemex.legacydatasrc.monitoring.jmx.mbeans.MonitorableWrappingMBean;
import com.nornemex.legacydatasrc.monitoring.jmx.mbeans.ServerTypeMBean;
import com.nornemex.legacydatasrc.monitoring.jmx.mbeans.SystemMBean;
import com.nornemex.rmi.FixedPortRMISocketFactory;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.NameAlreadyBoundException;

/**
 * Initializes the MBean Server, exports it over an RMI JMX connector and registers the server, system and
 * DataSource MBeans together with an MBean wrapping each configured Monitorable.  Monitorables whose names
 * contain "peerstats" are additionally aggregated into a global peerstats MBean.
 *
 * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
 */
@Deprecated
public class DataSourceJMXServer {

    public static final String TIMER_NAME = "DataSource JMX AttributeChangeNotification Timer";

    protected static final ObjectName MBEANSERVER_DELEGATE_OBJECTNAME;


    /**
     * This name has no root prefix, so every initialise in the JVM targets the same name and the
     * last one replaces the earlier bean.
     */
    private static final String DEFAULT_SERVER_MBEAN = "SERVERTYPE:Server Type=default";
    private static final String RMI_BIND_NAME = "datasrc";

    private MBeanServer mBeanServer;
    private int rmiRegistryListenPort;
    private int rmiClientListenPort;
    private String hostInterface;
    private String serverType;
    private String root;
    private Users users;
    private Set<Monitorable> monitorables;
    private Logger logger;
    private JMXConnectorServer connectorServer;
    private Timer timer;

    static {
        try {
            // ObjectName throws a checked JMException subtype, so the constant is built in a
            // static block. A failure aborts class loading.
            MBEANSERVER_DELEGATE_OBJECTNAME = new ObjectName( "JMImplementation:type=MBeanServerDelegate" );
        } catch( final JMException jme ) {
            throw new ExceptionInInitializerError( jme );
        }
    }

    /**
     * Creates a new server ready to be configured by setter methods and then initialised by the initialise method.
     *
     * @param logger where we log stuff to
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public DataSourceJMXServer( final Logger logger ) {
        this.logger = logger;
    }

    /**
     * Should be called to stop the Server when it is no longer required.
     *
     * @throws IOException on problem.
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void stop() throws IOException {
        // Stops only the connector. The timer keeps running and the MBeans stay registered until
        // unRegisterAllMBeans is called.
        if( connectorServer != null ) {
            connectorServer.stop();
        }
    }

    /**
     * Initializes the MBean Server, with all of the MBeans required both on the server's infrastructure and the beans that
     * wrap the configured Monitorables.
     * 
     * @throws Exception on initialise error
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void initialise() throws Exception {

        // Creates a new server on every call rather than using the platform MBean server.
        mBeanServer = MBeanServerFactory.createMBeanServer();

        if( hostInterface != null && hostInterface.length() > 0 ) {

            logger.log( Level.INFO, "Setting java.rmi.server.hostname=" +
                                           hostInterface + " to export RMI servers on specific network interface" );

            // This JVM-wide property is set before the registry and connector are exported, so the
            // stubs they hand out carry this host name.
            System.setProperty( "java.rmi.server.hostname", hostInterface );
        }

        // The registry must exist before the connector starts, because start binds the connector
        // into it under RMI_BIND_NAME.
        startRMIRegistry();

        final String serviceURLHostName = ( hostInterface == null || hostInterface.length() <= 0 ) ? "localhost"
                : hostInterface;

        final String serviceURL = "service:jmx:rmi:///jndi/rmi://" + serviceURLHostName + ":" +
                rmiRegistryListenPort + "/" + RMI_BIND_NAME;


        final JMXServiceURL address = new JMXServiceURL( serviceURL );

        final Map env = new HashMap() {

            {
                // The authenticator is built here from the current users, so setUsers has to be
                // called before initialise.
                put( JMXConnectorServer.AUTHENTICATOR,
                     new NornemexJMXAuthenticator( users, logger ) );
            }
        };

        try {
            connectorServer = JMXConnectorServerFactory.newJMXConnectorServer( address, env, mBeanServer );
            connectorServer.start();
            logger.log( Level.INFO, "Started JMX ConnectorServer with URL: " + serviceURL );
        } catch( final IOException ignoreNameAlreadyBoundExceptionAndUseExistingServer ) {
            if( !( ignoreNameAlreadyBoundExceptionAndUseExistingServer.getCause() instanceof NameAlreadyBoundException ) ) {
                throw ignoreNameAlreadyBoundExceptionAndUseExistingServer;
            }
        }
        createBeans();
    }

    @Deprecated
    private void startRMIRegistry() throws IOException, RemoteException {
        // A port of 0 leaves the choice of client port to the system.
        if( rmiClientListenPort != 0 ) {
            // The socket factory can be set only once per JVM, so an existing one is kept and only
            // a warning is logged. Setting it again would throw.
            final RMISocketFactory factoryInUse = RMISocketFactory.getSocketFactory();
            if( factoryInUse != null ) {
                // Matches the exact class only, so a subclass of FixedPortRMISocketFactory takes
                // the other branch.
                if( factoryInUse.getClass().equals( FixedPortRMISocketFactory.class ) ) {
                    final FixedPortRMISocketFactory fpFactoryInUse = (FixedPortRMISocketFactory) factoryInUse;
                    final int portInUse = fpFactoryInUse.getListenPort();
                    logger.log( Level.WARNING, "Unable to set desired fixed port for onward servicing of RMI JMX" +
                            " clients to: " + rmiClientListenPort );
                    logger.log( Level.WARNING, "The fixed port has already been set by another DataSource " +
                            "instance in this JVM to: " + portInUse );

                } else {
                    logger.log( Level.WARNING, "Unable to set desired fixed port for onward servicing of RMI JMX" +
                            " clients to: " + rmiClientListenPort );
                    logger.log( Level.WARNING, "Another RMISocketFactory has already been set, probably by other code" +
                            " in this JVM. Factory : " + factoryInUse );
                }
            } else {
                logger.log( Level.INFO, "Using fixed port for onward servicing of RMI JMX clients: " +
                        rmiClientListenPort );
                RMISocketFactory.setSocketFactory( new FixedPortRMISocketFactory( rmiClientListenPort ) );
            }
        } else {
            logger.log( Level.INFO, "Using random (system provided) port for onward servicing of RMI JMX Clients" );
        }

        // createRegistry fails with a RemoteException when the port is already served, for example
        // by a registry created earlier in this JVM. That registry is then used.
        try {
            LocateRegistry.createRegistry( rmiRegistryListenPort );
            logger.log( Level.INFO, "Created new RMI registry on port: " + rmiRegistryListenPort );
        } catch( final RemoteException e ) {
            logger.log( Level.WARNING, "Unable to create new RMI registry on port: " + rmiRegistryListenPort +
                    ", using existing registry" );
        }
    }

    @Deprecated
    private void createBeans() throws JMException {

        // The one timer is shared by every wrapping MBean and the aggregating MBean. It runs a
        // non-daemon thread until unRegisterAllMBeans cancels it.
        timer = new Timer( TIMER_NAME );

        final List<Monitorable> peerStatsBeans = new ArrayList<Monitorable>();
        addMBean( new ServerTypeMBean( root, serverType ), new ObjectName( DEFAULT_SERVER_MBEAN ) );
        addMBean( new SystemMBean(), new ObjectName( root + ".server.system:System=default" ) );
        addMBean( new DataSourceMBean(), new ObjectName( root + ".server.datasrc:DataSource=default" ) );

        for( final Monitorable monitorable : monitorables ) {
            // The root, a dot and the monitorable name must form a valid ObjectName. Otherwise the
            // constructor throws and the remaining beans are not registered.
            final String mBeanName = root + "." + monitorable.getMonitorableName();
            // The test runs on the full name including root, so it matches "peerstats" anywhere in
            // it. A root that contains it sends every monitorable into the aggregate.
            if( mBeanName.indexOf( "peerstats" ) > -1 ) {
                peerStatsBeans.add( monitorable );
            }
            final IntervalisedAttributeChangeNotificationEmittingMBean monitorableWrappingMBean =
                    new MonitorableWrappingMBean( monitorable, timer );
            addMBean( monitorableWrappingMBean, new ObjectName( mBeanName ) );
        }
        // Registered after the loop so that it gets the complete list. It is registered even when
        // no name matched.
        addMBean( new AggregatingMBean( peerStatsBeans, timer ),
                  new ObjectName( root + ".server.peerstats:identifier=global" ) );

        MBeanLoader.loadConfiguredBeans( mBeanServer );
    }

    /**
     * Cancels the notification timer and un-registers all registered MBeans, except the
     * MBeanServerDelegate, from the MBeanServer.
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void unRegisterAllMBeans() {
        // The timer is cancelled before the server check, so it stops even when no MBean server
        // was created.
        if( timer != null ) {
            timer.cancel();
        }
        if( mBeanServer == null ) {
            return;
        }
        for( final ObjectInstance objectInstance : mBeanServer.queryMBeans( null, null ) ) {

            // The MBeanServerDelegate belongs to the server itself and cannot be unregistered, so
            // it is skipped.
            if( !isMBeanServerDelegateMBean( objectInstance ) ) {
                try {
                    mBeanServer.unregisterMBean( objectInstance.getObjectName() );
                } catch( final Exception ignoredBecauseWeAreJustRemoving ) {
                    logger.log( Level.FINE, "Unable to unregister MBean: " + objectInstance.getObjectName() +
                            " due to " + ignoredBecauseWeAreJustRemoving.getMessage(), ignoredBecauseWeAreJustRemoving );
                }
            }
        }
    }

    @Deprecated
    private static boolean isMBeanServerDelegateMBean( final ObjectInstance objectInstance ) {
        return MBEANSERVER_DELEGATE_OBJECTNAME.equals( objectInstance.getObjectName() );
    }

    @Deprecated
    private void addMBean( final Object mBean, final ObjectName objectName ) throws JMException {
        // Replaces any MBean already under this name instead of failing with
        // InstanceAlreadyExistsException. Monitorables with the same name therefore leave only the
        // last one registered.
        if( isRegistered( objectName ) ) {
            mBeanServer.unregisterMBean( objectName );
        }

        mBeanServer.registerMBean( mBean, objectName );

        logger.log( Level.FINE, "Created MBean: " + objectName.getCanonicalName() );
    }

    @Deprecated
    private boolean isRegistered( final ObjectName objectName ) {
        // A non-pattern name matches at most one MBean.
        return mBeanServer.queryMBeans( objectName, null ).size() > 0;
    }

    /**
     * @param port the port used to serve the JMX RMI Registry
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setRmiRegistryPort( final int port ) {
        this.rmiRegistryListenPort = port;
    }

    /**
     * @param serverType serverType
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setServerType( final String serverType ) {
        this.serverType = serverType;
    }

    /**
     * Sets the JMX root.
     * 
     * @param root the root
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setRoot( final String root ) {
        this.root = root;
    }

    /**
     * Sets the port used to serve out JMX requests on.
     *
     * The default behaviour (i.e. by not using this call or using it with param 0) is to let the system
     * provide a free port. If this is configured behind a firewall then all other ports will need to be
     * open to allow the JMX clients to work.
     *
     * Setting this option allows a specific fixed port to be used to service onward JMX requests. This
     * means that only the registry port and this port need to be open for traffic.
     *
     * @param port The port for onward requests to be served on
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setRmiClientPort( final int port ) {
        rmiClientListenPort = port;
    }

    /**
     * @param users permitted users
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setUsers( final Users users ) {
        this.users = users;
    }

    /**
     * Sets the Monitorables we wish to expose MBeans for.
     *
     * @param monitorables set, non-null
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setMonitorables( final Set<Monitorable> monitorables ) {
        this.monitorables = monitorables;
    }

    /**
     * @return mBeanServer mBeanServer
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public MBeanServer getMBeanServer() {
        return mBeanServer;
    }

    /**
     * @return the port on which the JMX RMI registry is listening
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public int getRmiRegistryListenPort() {
        return rmiRegistryListenPort;
    }

    /**
     * @param hostInterface hostInterface
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public void setHostInterface( final String hostInterface ) {
        this.hostInterface = hostInterface;
    }
    
}
