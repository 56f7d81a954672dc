/*
 * Exercises UDPSignal, each instance made from a data source config that names a loopback address
 * and port. The tests register command listeners on one signal and send from another, send
 * hand-built raw datagrams, and force a failing send. After each test, every signal's reading
 * thread is stopped.
 */
package com.nornemex.legacydatasrc.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nornemex.legacydatasrc.LegacyLoopback;
import com.nornemex.net.udp.UDPCommandListener;
import com.nornemex.net.udp.UDPSendException;
import com.nornemex.testsupport.Loopback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.After;
import org.junit.Test;

/** Also stands for MulticastingUDPAccessor: a command sent over UDP reaches the listeners registered for it */
@SuppressWarnings("deprecation")
public class UDPSignalTest extends LegacyLoopback {
    /**
     * Every signal made by signal() is kept here so stopReading can end its reading thread after
     * the test.
     */
    private final List<UDPSignal> signals = new ArrayList<>();

    @After
    public void stopReading() throws Exception {
        for (UDPSignal signal : signals) {
            // The flag is set before the wake-up packet goes out, so the thread sees it when that
            // packet arrives.
            signal.setStopReading();
            try (DatagramSocket socket = new DatagramSocket()) { // wakes the listening thread, which then closes
                socket.send(new DatagramPacket(new byte[0], 0, InetAddress.getByName("127.0.0.1"), signal.getPort()));
            }
        }
    }

    private UDPSignal signal(int port) throws Exception {
        // The data source is only created, never started; its udpSignal element gives the address
        // and the port the signal reads on.
        UDPSignal signal = create(Loopback.listening(0,
                "<udpSignal address=\"127.0.0.1\" port=\"" + port + "\"/>", ""), FIELDS).getUDPSignal();
        signals.add(signal);
        return signal;
    }

    @Test
    public void aCommandReachesTheListenersAddedForItUntilTheyAreRemoved() throws Exception {
        UDPSignal a = signal(port);
        // b reads on a port of its own, so only a reads the test's port.
        UDPSignal b = signal(Loopback.freePort());
        Queue<String> first = new ConcurrentLinkedQueue<>();
        Queue<String> second = new ConcurrentLinkedQueue<>();
        UDPCommandListener one = words -> first.add(Arrays.toString(words));
        UDPCommandListener two = words -> second.add(Arrays.toString(words));
        a.addUDPCommandListener("reload", one);
        a.addUDPCommandListener("reload", two);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");

        b.send("reload fx rates", loopback, port);
        Loopback.await("the command", () -> second.size() == 1);
        // This is read after two's queue has one entry; the test expects one, which was added
        // first, to have run already.
        assertEquals("[[reload, fx, rates]]", first.toString());

        assertTrue(a.removeUDPCommandListener("reload", one));
        long second0 = System.currentTimeMillis() / 1000; // a repeat within the same second is dropped
        // Waits until the clock reaches the next whole second, so the next command is not dropped
        // as a repeat.
        Loopback.await("the next second", () -> System.currentTimeMillis() / 1000 != second0);
        b.send("reload all", loopback, port);
        Loopback.await("the second command", () -> second.size() == 2);
        assertEquals("[[reload, fx, rates], [reload, all]]", second.toString()); // sent three times, run once
        assertEquals(1, first.size());

        assertTrue(a.removeUDPCommandListener("reload", two)); // the last one: the command goes too
        // A second removal finds nothing and returns false.
        assertFalse(a.removeUDPCommandListener("reload", two));
    }

    @Test
    public void emptyCommandPacketsRunNothingAndDoNotStopTheListener() throws Exception {
        UDPSignal signal = signal(port);
        Queue<String> received = new ConcurrentLinkedQueue<>();
        signal.addUDPCommandListener("reload", words -> received.add(Arrays.toString(words)));
        // Each packet starts with four bytes before its text. The second packet has only spaces
        // and the third has no text at all; the test expects neither to run anything and the
        // fourth still to get through.
        String[] packets = {"\0\0\0\1reload fx", "\0\0\0\2   ", "\0\0\0\0", "\0\0\0\3reload all"};
        try (DatagramSocket socket = new DatagramSocket()) {
            for (String packet : packets) {
                // US-ASCII turns each char, the \0 ones included, into one byte.
                byte[] bytes = packet.getBytes("US-ASCII");
                socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), port));
            }
        }
        Loopback.await("the last command", () -> received.contains("[reload, all]"));
        assertEquals("[[reload, fx], [reload, all]]", received.toString());
    }

    @Test
    public void aFailedSendCarriesItsCause() throws Exception {
        try {
            // 70000 bytes is more than a UDP datagram can carry, so the send fails in the socket
            // layer and is expected to surface as UDPSendException with an IOException cause.
            signal(port).send("x".repeat(70000), InetAddress.getByName("127.0.0.1"), port);
            fail("a datagram over 64 KB cannot be sent");
        } catch (UDPSendException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
    }
}
