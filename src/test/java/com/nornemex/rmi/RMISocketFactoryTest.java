package com.nornemex.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RMISocketFactoryTest {

    private static final String HOST_PROPERTY = "java.rmi.server.hostname";

    public interface Echo extends Remote {
        String echo(String text) throws RemoteException;
    }

    public static class EchoImpl implements Echo {
        public String echo(String text) {
            return "echo " + text;
        }
    }

    private String previousHost;

    @Before
    public void bindToLoopback() {
        // setProperty returns the previous value, or null if the property was unset, and
        // restoreHost relies on that.
        previousHost = System.setProperty(HOST_PROPERTY, "127.0.0.1");
    }

    @After
    public void restoreHost() {
        // Null means the property was unset before; System.setProperty rejects a null value, so
        // the property is cleared instead.
        if (previousHost == null) {
            System.clearProperty(HOST_PROPERTY);
        } else {
            System.setProperty(HOST_PROPERTY, previousHost);
        }
    }

    @Test
    public void remoteCallGoesThroughSocketsOfTheFactoryOnLoopback() throws Exception {
        NornemexRMISocketFactory factory = new NornemexRMISocketFactory();
        // Port 0 asks for any free port; only the bind address is checked, and the socket is
        // closed straight away.
        try (ServerSocket listener = factory.createServerSocket(0)) {
            assertTrue(listener.getInetAddress().isLoopbackAddress());
        }

        Echo impl = new EchoImpl();
        // Passing the factory as both client and server socket factory means the stub's call below
        // travels over sockets it made.
        Echo stub = (Echo) UnicastRemoteObject.exportObject(impl, 0, factory, factory);
        try {
            assertEquals("echo hi", stub.echo("hi"));
        } finally {
            // Forced unexport in finally closes the export even when the assertion fails, so the
            // listener does not outlive the test.
            UnicastRemoteObject.unexportObject(impl, true);
        }
    }

    @Test
    public void fixedPortFactoryListensOnItsPortWhenAskedForAnyPort() throws Exception {
        int freePort;
        // The probe picks a free loopback port and releases it on leaving the block, so the
        // factory can bind it.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            freePort = probe.getLocalPort();
        }
        FixedPortRMISocketFactory factory = new FixedPortRMISocketFactory(freePort);
        // The client connects before accept is called; the connection waits in the backlog, so
        // accept returns instead of blocking.
        try (ServerSocket listener = factory.createServerSocket(0);
                Socket client = factory.createSocket("127.0.0.1", freePort);
                Socket accepted = listener.accept()) {
            assertEquals(freePort, listener.getLocalPort());
            client.getOutputStream().write(7);
            assertEquals(7, accepted.getInputStream().read());
        }
    }
}
