/*
 * Checks that DataSourceFactory builds a DataSource from a config path and a fields path, or from
 * command-line options, and that it refuses bad input with IllegalArgumentException. Before each
 * test, the config files are written into a fresh temporary folder around a newly found free port.
 * A's config listens on that port and B's dials it, so the two sources become each other's peer
 * once both start. The JMX test also starts its own RMI registry and puts back the RMI hostname
 * property when it ends.
 */
package com.nornemex.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nornemex.testsupport.ApiLoopback;
import com.nornemex.testsupport.Loopback;

import java.io.File;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataSourceFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Logger logger = Logger.getLogger("DataSourceFactoryTest");
    private int port;
    private String configA;
    private String configB;
    private String fields;

    /**
     * Runs before each test. The fields file is shared by both configs, and every factory call in
     * this class is given it.
     */
    @Before
    public void writeFiles() throws Exception {
        port = Loopback.freePort();
        configA = Loopback.file(tmp.getRoot(), "A.xml", Loopback.listening(port, "", "")).getPath();
        configB = Loopback.file(tmp.getRoot(), "B.xml", Loopback.dialling(port, "", "")).getPath();
        fields = Loopback.file(tmp.getRoot(), "Fields.xml", Loopback.FIELDS).getPath();
    }

    @Test
    public void dataSourcesMadeFromPathsConnectAndCannotRestartAfterStop() throws Exception {
        DataSource a = null;
        DataSource b = null;
        try {
            a = DataSourceFactory.createDataSource(configA, fields, logger);
            // The two-argument overload takes no logger, so the test only checks that some logger
            // is present, not which one.
            b = DataSourceFactory.createDataSource(configB, fields);
            assertSame(logger, a.getLogger());
            assertNotNull(b.getLogger());
            ApiLoopback.startAll(a, b);
            Peer peerOfB = ApiLoopback.peer(b, "A");
            // Stopping A must show up at B as A's peer status going DOWN, which the next line
            // polls for.
            a.stop();
            Loopback.await("B sees A down", () -> peerOfB.getPeerStatus() == PeerStatus.DOWN);
            try {
                // A stopped DataSource cannot be started again; start must throw
                // UnsupportedOperationException rather than reconnect.
                a.start();
                fail("started after stop");
            } catch (UnsupportedOperationException expected) {
            }
        } finally {
            // Runs even when an assertion has failed. Either variable is still null if its factory
            // call threw. B is stopped before A.
            ApiLoopback.stopAll(b, a);
        }
    }

    @Test
    public void dataSourcesMadeFromShortAndLongArgumentsConnect() throws Exception {
        DataSource a = null;
        DataSource b = null;
        try {
            // Short options: -f takes the config path and -e the fields path, each as the
            // following array element.
            a = DataSourceFactory.createDataSource(new String[] {"-f", configA, "-e", fields});
            b = DataSourceFactory.createDataSource(
                    new String[] {"--config-file=" + configB, "--fields-file=" + fields}, logger);
            assertSame(logger, b.getLogger());
            ApiLoopback.startAll(a, b);
            // Each config names one peer, so the first element of A's peer set is B.
            assertEquals("B", a.getPeers().iterator().next().getName());
        } finally {
            ApiLoopback.stopAll(b, a);
        }
    }

    @Test
    public void nullOrUnreadableInputIsRefused() {
        String missing = new File(tmp.getRoot(), "missing.xml").getPath();
        // Covers a null for each argument of the path overloads, a null argument array, "-f" with
        // no value after it, and a config path that names no file.
        Runnable[] calls = {
            () -> DataSourceFactory.createDataSource(null, fields),
            () -> DataSourceFactory.createDataSource(configA, null),
            () -> DataSourceFactory.createDataSource(null, fields, logger),
            () -> DataSourceFactory.createDataSource(configA, fields, null),
            () -> DataSourceFactory.createDataSource((String[]) null),
            () -> DataSourceFactory.createDataSource(new String[] {"-f"}),
            () -> DataSourceFactory.createDataSource(missing, fields),
        };
        // The index in the failure message tells which call produced a DataSource. Any exception
        // other than IllegalArgumentException ends the test as an error.
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                fail("call " + i + " made a DataSource");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void mBeanServerCommandOptionsAndLogger() throws Exception {
        int registryPort = Loopback.freePort();
        // The ObjectName checked below is built from root "t" and serverType "datasrc", giving
        // "t.server.datasrc:DataSource=default".
        String jmx = "<jmxManager enable=\"true\" rmiRegistryPort=\"" + registryPort
                + "\" rmiClientPort=\"0\" root=\"t\" serverType=\"datasrc\" hostInterface=\"127.0.0.1\"/>";
        String config = Loopback.file(tmp.getRoot(), "J.xml", Loopback.listening(port, jmx, "")).getPath();
        // Saved so the finally block can restore the property, or clear it if it was unset, after
        // the DataSource has run.
        String hostName = System.getProperty("java.rmi.server.hostname");
        // the DataSource uses this registry and leaves it to its creator, who unexports it below
        Registry registry = LocateRegistry.createRegistry(registryPort);
        DataSource source = null;
        try {
            source = DataSourceFactory.createDataSource(
                    new String[] {"-f", config, "--fields-file=" + fields, "--mode=fast", "-x", "y"}, logger);
            MBeanServer server = source.getMBeanServer();
            assertTrue(server.isRegistered(new ObjectName("t.server.datasrc:DataSource=default")));
            // getCommandOption takes a default followed by option names. "fast" is found under the
            // long name "mode" given as --mode=fast.
            assertEquals("fast", source.getCommandOption("slow", "m", "mode"));
            // "-x y" is found under the short name "x".
            assertEquals("y", source.getCommandOption("z", "x"));
            // No option is named "absent", so the default "z" is returned.
            assertEquals("z", source.getCommandOption("z", "absent"));
            assertSame(logger, source.getLogger());
        } finally {
            ApiLoopback.stopAll(source);
            // Passing true forces the unexport even if calls are in progress, so the registry
            // releases its port for later tests.
            UnicastRemoteObject.unexportObject(registry, true);
            if (hostName == null) {
                System.clearProperty("java.rmi.server.hostname");
            } else {
                System.setProperty("java.rmi.server.hostname", hostName);
            }
        }
    }
}
