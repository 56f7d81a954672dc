/*
 * Runs a LegacyDataSource A with a jmxManager, sometimes connected to B, and inspects it through
 * JMX RMI clients on 127.0.0.1. It covers login, the registered MBean names, traffic counters,
 * reset and interval operations, attribute-change notifications, and what happens on stop and with
 * a disabled or unbindable connector. One RMI registry bound to loopback serves the whole class
 * and is reused by each DataSource. Every client opened in a test is closed after it, before the
 * base class stops the DataSources. The last tests use monitoring helpers directly, without a
 * connection.
 */
package com.nornemex.legacydatasrc.monitoring.jmx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nornemex.datasrc.interfaces.DSRecord;
import com.nornemex.legacydatasrc.DSFactory;
import com.nornemex.legacydatasrc.LegacyDataSource;
import com.nornemex.legacydatasrc.LegacyLoopback;
import com.nornemex.legacydatasrc.monitoring.AggregatingFloatMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.AttributeChangePoller;
import com.nornemex.legacydatasrc.monitoring.CountingOutputStream;
import com.nornemex.legacydatasrc.monitoring.EverySecondTimer;
import com.nornemex.legacydatasrc.monitoring.FloatMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.LongMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.Monitorable;
import com.nornemex.legacydatasrc.monitoring.MonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.StringArrayMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.StringMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.TimedThing;
import com.nornemex.legacydatasrc.monitoring.jmx.mbeans.AggregatingMBean;
import com.nornemex.legacydatasrc.monitoring.jmx.mbeans.SystemMBean;
import com.nornemex.testsupport.Loopback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeList;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServerConnection;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * JMX monitoring of a LegacyDataSource (A, with a jmxManager) connected to a second one (B), seen through a JMX
 * client on 127.0.0.1.
 */
public class JMXManagerTest extends LegacyLoopback {
    /**
     * These object names fall under the root ds1 set in jmx(): the first peer, that peer's
     * statistics, and the statistics over all peers.
     */
    private static final String PEER = "ds1.server.peers:peer-number=0";
    private static final String STATS = "ds1.server.peerstats:identifier=0";
    private static final String GLOBAL = "ds1.server.peerstats:identifier=global";

    /** One loopback-only registry for the class, which the DataSources reuse; unexported at the end */
    private static Registry registry;
    private static int registryPort;

    /**
     * Every connector made by connect(), kept so closeClients can close it after the test.
     */
    private final List<JMXConnector> clients = new ArrayList<JMXConnector>();
    private LegacyDataSource a;
    private LegacyDataSource b;

    @BeforeClass
    public static void createRegistry() throws IOException {
        registryPort = Loopback.freePort();
        // The socket factory binds the registry to the loopback address only; its port is the one
        // passed to jmx() as rmiRegistryPort.
        registry = LocateRegistry.createRegistry(registryPort, null,
                port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
    }

    @AfterClass
    public static void removeRegistry() throws IOException {
        // A forced unexport ends the registry even while calls are in progress, which frees its
        // port after the class.
        UnicastRemoteObject.unexportObject(registry, true);
    }

    /** Runs before LegacyLoopback stops the DataSources */
    @After
    public void closeClients() {
        for (JMXConnector client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
                // the server may be gone already
            }
        }
    }

    private static String jmx(String enable, int port, String users) {
        // The root ds1 and the serverType datasrc reappear in the object names above and in the
        // /datasrc path that connect() looks up.
        return "<jmxManager enable=\"" + enable + "\" rmiRegistryPort=\"" + port + "\" rmiClientPort=\"0\""
                + " root=\"ds1\" serverType=\"datasrc\" hostInterface=\"127.0.0.1\">" + users + "</jmxManager>";
    }

    /** Starts A (listening on port, with the given jmxManager) and, if dial, B dialling it and both up */
    private void start(String jmxManager, boolean dial) throws Exception {
        a = create(Loopback.listening(port, jmxManager, ""), FIELDS);
        if (dial) {
            b = create(Loopback.dialling(port, "", ""), FIELDS);
            startUp(a, b);
        } else {
            // Without a peer only A is started, so tests that need no traffic skip the connection
            // handshake.
            a.start();
        }
    }

    private JMXConnector connect(int port, Object credentials) throws IOException {
        Map<String, Object> env = new HashMap<String, Object>();
        // A null credentials object leaves the environment empty, which the login test uses as its
        // third refused case.
        if (credentials != null) {
            env.put(JMXConnector.CREDENTIALS, credentials);
        }
        JMXConnector client = JMXConnectorFactory.connect(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/datasrc"), env);
        clients.add(client);
        return client;
    }

    private MBeanServerConnection connectAnyone() throws IOException {
        // With no users element configured, the tests expect any name and password to be accepted.
        return connect(registryPort, new String[] {"anyone", "anything"}).getMBeanServerConnection();
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Lets Loopback.await poll a condition that can throw, such as a remote getAttribute,
     * rethrowing any exception as an AssertionError.
     */
    private static void await(String what, Condition condition) throws InterruptedException {
        Loopback.await(what, () -> {
            try {
                return condition.holds();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static long count(MBeanServerConnection mbs, String name, String attribute) throws Exception {
        // Counter attributes are cast to Long, so an attribute of another type fails here with
        // ClassCastException.
        return (Long) mbs.getAttribute(new ObjectName(name), attribute);
    }

    private static void sendRecord(LegacyDataSource from) {
        DSRecord record = DSFactory.createDSRecord(from, "/X");
        record.addRecordData("BID", "1.5");
        // sendToPeer(0) targets the first peer, the only one in these tests.
        record.sendToPeer(0);
    }

    @Test
    public void configuredUserLogsInAndOthersAreRefused() throws Exception {
        start(jmx("true", registryPort,
                "<users className=\"com.nornemex.legacydatasrc.monitoring.Users\">"
                + "<user className=\"com.nornemex.legacydatasrc.monitoring.User\" username=\"admin\""
                + " password=\"secret\"/></users>"), false);

        // The configured admin/secret pair logs in and sees the global MBean.
        assertTrue(connect(registryPort, new String[] {"admin", "secret"}).getMBeanServerConnection()
                .isRegistered(new ObjectName(GLOBAL)));
        // Wrong password, unknown user and no credentials must each be refused with
        // SecurityException.
        for (Object refused : new Object[] {new String[] {"admin", "wrong"}, new String[] {"guest", "secret"},
                null}) {
            try {
                connect(registryPort, refused);
                fail("login accepted: " + refused);
            } catch (SecurityException expected) {
                // refused by NornemexJMXAuthenticator
            }
        }
    }

    @Test
    public void mbeansShowPeerStateAndTraffic() throws Exception {
        start(jmx("true", registryPort, ""), true);
        MBeanServerConnection mbs = connectAnyone();

        // Each MBean that one peer and one message queue should bring, plus the server type,
        // system and DataSource MBeans.
        for (String name : new String[] {"SERVERTYPE:Server Type=default", "ds1.server.system:System=default",
            "ds1.server.datasrc:DataSource=default", "ds1.server.msgq:msgq-id=0", PEER, STATS, GLOBAL}) {
            assertTrue(name, mbs.isRegistered(new ObjectName(name)));
        }
        // The server-type attribute is an array holding the one configured type.
        assertArrayEquals(new String[] {"datasrc"},
                (String[]) mbs.getAttribute(new ObjectName("SERVERTYPE:Server Type=default"), "server-type"));
        assertEquals("UP", mbs.getAttribute(new ObjectName(PEER), "state"));

        // Counters are read as baselines first, since startup traffic may already have been
        // counted.
        long updatesRead = count(mbs, STATS, "updates-read");
        long bytesRead = count(mbs, STATS, "bytes-read");
        long queueBytesRead = count(mbs, "ds1.server.msgq:msgq-id=0", "bytes-read");
        long updatesWritten = count(mbs, GLOBAL, "updates-written");
        // B's record should raise A's updates-read by one and its bytes-read for the peer and the
        // queue; A's own record should raise the global updates-written by one.
        sendRecord(b);
        sendRecord(a);
        await("counts", () -> count(mbs, STATS, "updates-read") == updatesRead + 1
                && count(mbs, STATS, "bytes-read") > bytesRead
                && count(mbs, "ds1.server.msgq:msgq-id=0", "bytes-read") > queueBytesRead
                && count(mbs, GLOBAL, "updates-written") == updatesWritten + 1);

        // Stopping B must turn A's peer state to DOWN.
        stop(b);
        await("DOWN", () -> "DOWN".equals(mbs.getAttribute(new ObjectName(PEER), "state")));
    }

    @Test
    public void operationsResetCountersAndSetInterval() throws Exception {
        start(jmx("true", registryPort, ""), true);
        MBeanServerConnection mbs = connectAnyone();
        ObjectName stats = new ObjectName(STATS);
        ObjectName global = new ObjectName(GLOBAL);

        // Each pass sends one record, waits until it is counted, then resets through one MBean;
        // since either reset must zero both the peer and the global counters, the second pass
        // again sees updates-read equal to 1.
        for (ObjectName reset : new ObjectName[] {stats, global}) {
            sendRecord(b);
            await("update", () -> count(mbs, STATS, "updates-read") == 1 && count(mbs, GLOBAL, "bytes-read") > 0);
            mbs.invoke(reset, "reset-counters", null, null);
            assertEquals(0L, count(mbs, STATS, "updates-read"));
            assertEquals(0L, count(mbs, GLOBAL, "bytes-read"));
        }

        String[] floatSignature = {Float.class.getName()};
        // The default interval is 10, and each MBean then keeps the value set on it.
        assertEquals(10f, mbs.getAttribute(stats, "monitoring-interval"));
        mbs.invoke(stats, "set-monitoring-interval", new Object[] {2.5f}, floatSignature);
        mbs.invoke(global, "set-monitoring-interval", new Object[] {0.5f}, floatSignature);
        assertEquals(2.5f, mbs.getAttribute(stats, "monitoring-interval"));
        assertEquals(0.5f, mbs.getAttribute(global, "monitoring-interval"));
    }

    @Test
    public void listenerGetsAttributeChangeNotifications() throws Exception {
        start(jmx("true", registryPort, ""), true);
        MBeanServerConnection mbs = connectAnyone();
        ObjectName stats = new ObjectName(STATS);
        List<AttributeChangeNotification> received =
                Collections.synchronizedList(new ArrayList<AttributeChangeNotification>());
        mbs.addNotificationListener(stats, (Notification n, Object handback) -> {
            if (n instanceof AttributeChangeNotification) {
                received.add((AttributeChangeNotification) n);
            }
        }, null, null);
        // A 0.1 interval makes the attribute checks frequent, so a change notification soon
        // follows the update.
        mbs.invoke(stats, "set-monitoring-interval", new Object[] {0.1f}, new String[] {Float.class.getName()});

        sendRecord(b);
        Loopback.await("notification of updates-read", () -> {
            // Iterating a synchronizedList needs its lock, as the notification thread may add
            // entries at the same time.
            synchronized (received) {
                for (AttributeChangeNotification n : received) {
                    // Only an updates-read change from the stats MBean that rises by exactly one
                    // satisfies the wait.
                    if ("updates-read".equals(n.getAttributeName()) && stats.equals(n.getSource())
                            && (Long) n.getNewValue() == 1L + (Long) n.getOldValue()) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void stopUnregistersMBeansAndStopsConnector() throws Exception {
        start(jmx("true", registryPort, ""), false);
        assertTrue(connectAnyone().isRegistered(new ObjectName(GLOBAL)));

        stop(a);
        // After stop, only the MBean server delegate is left registered.
        assertEquals(Collections.singleton(DataSourceJMXServer.MBEANSERVER_DELEGATE_OBJECTNAME),
                a.getJmxManager().getMBeanServer().queryNames(null, null));
        try {
            // The connector is no longer bound in the registry, so the lookup fails with
            // IOException.
            connectAnyone();
            fail("connector still running");
        } catch (IOException expected) {
            // no longer bound in the registry
        }
    }

    @Test
    public void disabledManagerStartsNoConnectorAndStops() throws Exception {
        int unusedRegistryPort = Loopback.freePort();
        // A fresh port with no registry on it means the connect below can only succeed if the
        // disabled manager started a connector.
        start(jmx("false", unusedRegistryPort, ""), false);
        assertNull(a.getJmxManager().getMBeanServer());
        try {
            connect(unusedRegistryPort, new String[] {"anyone", "anything"});
            fail("connector started although disabled");
        } catch (IOException expected) {
            // nothing listens
        }

        stop(a);
        // Binding A's data port again shows A released it on stop; a BindException would fail the
        // test.
        new ServerSocket(port, 50, InetAddress.getLoopbackAddress()).close();
    }

    @Test
    public void connectorThatCannotStartFailsTheDataSource() throws Exception {
        // A socket that accepts and at once closes each connection occupies the registry port, so
        // binding the connector fails and start() throws SAXException.
        try (ServerSocket notARegistry = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    while (true) {
                        notARegistry.accept().close();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            try {
                start(jmx("true", notARegistry.getLocalPort(), ""), false);
                fail("started without its JMX connector");
            } catch (SAXException expected) {
                // the connector could not be bound
            }
        }
    }

    @Test
    public void floatAggregateReadsInACommaLocale() {
        Locale before = Locale.getDefault();
        // The GERMANY locale writes decimals with a comma, and the aggregate must still read back
        // 1.5.
        Locale.setDefault(Locale.GERMANY);
        try {
            FloatMonitorableAttribute part = new FloatMonitorableAttribute("rate", "Rate", true, false);
            part.setValue(1.5f);
            assertEquals(1.5f, new AggregatingFloatMonitorableAttribute("rate", "Rate",
                    Collections.<MonitorableAttribute>singleton(part)).getValue());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void defaultEverySecondTimerProds() throws InterruptedException {
        CountDownLatch prodded = new CountDownLatch(1);
        // The default timer must run the task at least once within five seconds.
        new EverySecondTimer().atEveryInterval(prodded::countDown);
        assertTrue(prodded.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aggregatesAttributesWithEmptyOrBarredDescriptions() {
        List<MonitorableAttribute> attributes = new ArrayList<MonitorableAttribute>();
        attributes.add(new LongMonitorableAttribute("empty", "", true, false));
        attributes.add(new LongMonitorableAttribute("barred", "in|out", true, false));
        // The proxy answers every Monitorable method with the same two attributes.
        Monitorable stats = (Monitorable) Proxy.newProxyInstance(Monitorable.class.getClassLoader(),
                new Class<?>[] {Monitorable.class}, (proxy, method, args) -> attributes);
        // A daemon timer cannot keep the JVM alive, and it is cancelled in finally.
        java.util.Timer timer = new java.util.Timer(true);
        try {
            Map<String, String> descriptions = new HashMap<String, String>();
            for (MBeanAttributeInfo info : new AggregatingMBean(Collections.singletonList(stats), timer)
                    .getMBeanInfo().getAttributes()) {
                descriptions.put(info.getName(), info.getDescription() + " " + info.getType());
            }
            // An empty description stays empty and a description containing | is kept as is; both
            // attributes are typed Long.
            assertEquals(" java.lang.Long", descriptions.get("empty"));
            assertEquals("in|out java.lang.Long", descriptions.get("barred"));
        } finally {
            timer.cancel();
        }
    }

    @Test
    public void unchangedNullAndArrayValuesSendNoNotifications() {
        List<String> sent = new ArrayList<String>();
        // This timer never schedules the task, so the poller only runs when prod() is called.
        AttributeChangePoller poller = new AttributeChangePoller(new com.nornemex.legacydatasrc.monitoring.Timer() {
            public long getInterval() {
                return 1000;
            }

            public void atEveryInterval(TimedThing task) {
            }
        }, (attribute, oldValue, newValue) -> sent.add(attribute.getName()));
        StringMonitorableAttribute label = new StringMonitorableAttribute("label", "Label", true, false);
        // A null string and an array attribute that was never set must not raise a notification on
        // the first prod.
        label.setValue(null);
        poller.addPolledAttribute(label);
        poller.addPolledAttribute(new StringArrayMonitorableAttribute("addresses", "Addresses", true, false));
        poller.prod();
        assertEquals(Collections.emptyList(), sent);
    }

    @Test
    public void attributesListHoldsOnlyTheKnownAttributes() {
        // An unknown name is left out of the list rather than failing the whole call.
        AttributeList list = new SystemMBean().getAttributes(new String[] {"hostname", "unknown"});
        assertEquals(1, list.size());
        assertEquals("hostname", ((Attribute) list.get(0)).getName());
    }

    @Test
    public void countingStreamFlushesAndClosesTheWrappedStream() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        LongMonitorableAttribute count = new LongMonitorableAttribute("bytes-written", "Bytes", true, false);
        // The BufferedOutputStream holds bytes until flushed, so the sizes below show that flush
        // and close reach the wrapped stream.
        CountingOutputStream out = new CountingOutputStream(new BufferedOutputStream(bytes), count);
        out.write(new byte[] {1, 2});
        out.flush();
        assertEquals(2, bytes.size());
        out.write(3);
        out.close();
        assertEquals(3, bytes.size());
        // The count covers the two-byte array write and the single byte: 2 + 1 = 3.
        assertEquals(3L, count.getValue());
    }
}
