package com.nornemex.legacydatasrc.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornemex.legacydatasrc.LegacyLoopback;
import com.nornemex.net.udp.UDPCommandListener;
import com.nornemex.testsupport.Loopback;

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
    private final List<UDPSignal> signals = new ArrayList<>();

    @After
    public void stopReading() throws Exception {
        for (UDPSignal signal : signals) {
            signal.setStopReading();
            try (DatagramSocket socket = new DatagramSocket()) { // wakes the listening thread, which then closes
                socket.send(new DatagramPacket(new byte[0], 0, InetAddress.getByName("127.0.0.1"), signal.getPort()));
            }
        }
    }

    private UDPSignal signal(int port) throws Exception {
        UDPSignal signal = create(Loopback.listening(0,
                "<udpSignal address=\"127.0.0.1\" port=\"" + port + "\"/>", ""), FIELDS).getUDPSignal();
        signals.add(signal);
        return signal;
    }

    @Test
    public void aCommandReachesTheListenersAddedForItUntilTheyAreRemoved() throws Exception {
        UDPSignal a = signal(port);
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
        assertEquals("[[reload, fx, rates]]", first.toString());

        assertTrue(a.removeUDPCommandListener("reload", one));
        long second0 = System.currentTimeMillis() / 1000; // a repeat within the same second is dropped
        Loopback.await("the next second", () -> System.currentTimeMillis() / 1000 != second0);
        b.send("reload all", loopback, port);
        Loopback.await("the second command", () -> second.size() == 2);
        assertEquals("[[reload, fx, rates], [reload, all]]", second.toString()); // sent three times, run once
        assertEquals(1, first.size());

        assertTrue(a.removeUDPCommandListener("reload", two)); // the last one: the command goes too
        assertFalse(a.removeUDPCommandListener("reload", two));
    }
}
