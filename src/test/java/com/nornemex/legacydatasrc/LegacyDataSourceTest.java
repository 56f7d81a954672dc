/*
 * Exercises LegacyDataSource end to end over loopback. It covers peer start, stop and redial,
 * request, update and discard routing, echoing a received update back, heartbeat exchange and
 * timeout, and construction failures for bad DataSource.xml, Fields.xml and JMX user classes. The
 * last test covers MessageQueue: a packet queued while the writer is between messages must still
 * be written. The tests wait on Recorder event strings, such as "message 0 256 2 B" for the peer
 * coming up and 512 for it going down.
 */
package com.nornemex.legacydatasrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;
import com.nornemex.datasrc.interfaces.DSRecord;
import com.nornemex.legacydatasrc.logging.packet.NullPacketLogImpl;
import com.nornemex.legacydatasrc.monitoring.Monitorable;
import com.nornemex.legacydatasrc.monitoring.MonitorableAttribute;
import com.nornemex.testsupport.Loopback;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.junit.Test;
import org.xml.sax.SAXException;

@SuppressWarnings("deprecation")
public class LegacyDataSourceTest extends LegacyLoopback {

    @Test
    public void connectsFromFilesStopsAndTheDiallerReconnects() throws Exception {
        Recorder ra = new Recorder();
        Recorder rb = new Recorder();
        LegacyDataSource[] ab = connect(ra, "", rb, "");
        assertTrue(ab[0].isPeerUp(0) && ab[1].isPeerUp(0));
        assertTrue(ab[0].isRunning());

        // Stopping A makes B receive message 512 from peer A, and B then reports it down.
        stop(ab[0]);
        rb.await("message 0 512 1 A");
        assertFalse(ab[1].isPeerUp(0));

        Recorder again = new Recorder();
        // A new listening source on the same port; B's dialler connects again, so B sees a second
        // 256 from A.
        start(create(Loopback.listening(port, "", ""), FIELDS), again);
        again.await("message 0 256 2 B");
        Loopback.await("second 256 at B", () -> rb.count("message 0 256 1 A") == 2);
        assertTrue(ab[1].isPeerUp(0));
    }

    @Test
    public void requestedRecordReachesTheRequesterAndDiscardReachesTheProvider() throws Exception {
        Recorder ra = new Recorder();
        Recorder rb = new Recorder();
        LegacyDataSource[] ab = connect(ra, "", rb, "");
        ab[1].getRequestDiscardOperations().requestObject("/X");
        ra.await("request 0 [/X]");

        DSRecord sent = DSFactory.createDSRecord(ab[0], "/X");
        sent.addRecordData("BID", 1.25);
        sent.addRecordData("ASK", "1.5");
        sent.addRecordData("NEG", 7);
        sent.send();
        rb.await("update 0 /X");
        DSData got = rb.last("/X");
        assertEquals(3, got.count());
        // Sent fields are matched by number, so BID sent as 1.25 must arrive with the same name
        // and value.
        for (DSField f : sent) {
            DSField g = got.getFieldByFieldNumber(f.getFieldInfo().getNumber());
            assertEquals(f.getFieldInfo().getName(), g.getFieldInfo().getName());
            assertEquals(f.getValue(), g.getValue());
        }

        DSRecord toPeer = DSFactory.createDSRecord(ab[0], "/X");
        toPeer.addRecordData("ASK", "2.5");
        // The update goes only to peer 0 and carries only ASK, so it arrives with one field, field
        // 25, holding "2.5".
        toPeer.sendToPeer(0);
        Loopback.await("second update", () -> rb.updates.size() == 2);
        assertEquals(1, rb.last("/X").count());
        assertEquals("2.5", rb.value("/X", 25));

        ab[1].getRequestDiscardOperations().discardObject("/X");
        ra.await("discard 0 [/X]");
    }

    @Test
    public void receivedUpdateCanBeSentOnBackToItsSender() throws Exception {
        Recorder ra = new Recorder();
        Recorder rb = new Recorder();
        LegacyDataSource[] ab = connect(ra, "", rb, "");
        // Both sides request /R, so A accepts the update that B sends back to it.
        for (int i = 0; i < 2; i++) {
            ab[i].getRequestDiscardOperations().requestObject("/R");
        }
        ra.await("request 0 [/R]");
        rb.await("request 0 [/R]");
        DSRecord sent = DSFactory.createDSRecord(ab[0], "/R");
        sent.addRecordData("BID", 1.25);
        sent.send();
        rb.await("update 0 /R");

        // B sends the DSData it received, as is; A then sees BID (field 22) as "1.25".
        rb.last("/R").send();
        ra.await("update 0 /R");
        assertEquals("1.25", ra.value("/R", 22));
    }

    @Test
    public void heartbeatsFlowBothWays() throws Exception {
        // The timer threads counted before the test let the final wait check that stop() removes
        // the timers this test added.
        long timers = heartbeatTimers();
        String heartbeat = "<heartbeat time=\"1000\" slackTime=\"500\"/>";
        LegacyDataSource[] ab = connect(new Recorder(), heartbeat, new Recorder(), heartbeat);
        Loopback.await("3 heartbeats each way",
            () -> heartbeatsRead(ab[0]) >= 3 && heartbeatsRead(ab[1]) >= 3);
        assertTrue(ab[0].isPeerUp(0) && ab[1].isPeerUp(0));
        stop(ab[1]);
        stop(ab[0]);
        Loopback.await("heartbeat timers cancelled by stop()", () -> heartbeatTimers() <= timers);
    }

    @Test
    public void silentConnectionIsClosedAfterTimePlusSlack() throws Exception {
        Recorder ra = new Recorder();
        // B sends its heartbeats at the handshake, then nothing for a minute
        connect(ra, "<heartbeat time=\"1000\" slackTime=\"200\"/>",
            new Recorder(), "<heartbeat time=\"60000\" slackTime=\"1000\"/>");
        // B's 60000 ms heartbeat leaves A with no traffic after the handshake, so A drops B after
        // its 1000 ms time plus 200 ms slack.
        ra.await("message 0 512 2 B");
        long up = ra.times.get(ra.events.indexOf("message 0 256 2 B"));
        long down = ra.times.get(ra.events.indexOf("message 0 512 2 B"));
        // Times are in nanoseconds, so dividing by 1000000 gives milliseconds; the check needs at
        // least the 1000 ms heartbeat time.
        assertTrue("closed too early", (down - up) / 1000000 >= 1000);
    }

    @Test
    public void dataSourceXmlBreakingTheSchemaFailsConstruction() throws Exception {
        try {
            // An element unknown to the schema raises a SAXException whose message names that
            // element.
            create(Loopback.listening(port, "<nosuch/>", ""), FIELDS);
            fail("constructed");
        } catch (SAXException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("nosuch"));
        }
    }

    /**
     * Counts live threads named "HeartbeatImpl timer".
     */
    private static long heartbeatTimers() {
        return Thread.getAllStackTraces().keySet().stream()
            .filter(t -> t.isAlive() && t.getName().equals("HeartbeatImpl timer")).count();
    }

    private static long heartbeatsRead(LegacyDataSource ds) {
        // Reads the "heartbeats-read" counter from the first of peer 0's monitorables that has
        // one.
        for (Monitorable m : ds.getPeers().get(0).getMonitorables()) {
            MonitorableAttribute a = m.getMonitorableAttribute("heartbeats-read");
            if (a != null) {
                return ((Number) a.getValue()).longValue();
            }
        }
        throw new AssertionError("no heartbeats-read counter");
    }

    @Test
    public void fieldsXmlBreakingTheSchemaFailsConstruction() throws Exception {
        try {
            create(Loopback.listening(port, "", ""), "<fieldManager><nosuch/></fieldManager>");
            fail("constructed");
        } catch (SAXException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("nosuch"));
        }
    }

    @Test
    public void jmxUsersThatCannotBeCreatedOrSetFailConstruction() throws Exception {
        // The three cases are a class that does not exist, the abstract java.lang.Number, which
        // cannot be instantiated, and a class that is created but cannot be added as the users
        // element.
        String[][] cases = { { "nosuch.Users", "Class not found: nosuch.Users" },
                { "java.lang.Number", "Cannot create an instance of java.lang.Number" },
                { "com.nornemex.legacydatasrc.monitoring.User", "Exception caught while adding element: users" } };
        for (String[] c : cases) {
            try {
                create(Loopback.listening(port,
                        "<jmxManager enable=\"false\"><users className=\"" + c[0] + "\"/></jmxManager>", ""), FIELDS);
                fail(c[0]);
            } catch (SAXException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }

    @Test
    public void messageQueuedWhileTheWriterChecksTheQueueIsSent() throws Exception {
        // Each array write records its length and then blocks until release, which holds the
        // writer thread inside the first message.
        CountDownLatch release = new CountDownLatch(1);
        List<Integer> written = new CopyOnWriteArrayList<>();
        OutputStream held = new OutputStream() {
            @Override
            public void write(int b) {
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                written.add(len);
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
        };
        // The 7700 reappears in the writer thread's name, which is how the test finds that thread
        // below.
        MessageQueue queue = new MessageQueue(new DataOutputStream(held), 10, 7700, new NullPacketLogImpl(),
            Logger.getAnonymousLogger());
        byte[] packet = {0, 0, 0, 7, 0, 0};
        try {
            queue.addToWriteQueue(packet);
            Loopback.await("first message written", () -> written.size() == 1);
            Thread writer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("datasrc.messagequeue (7700)")).findFirst().get();
            // Holding the queue's lock while releasing the stream makes the writer block on it
            // just after the first message. The second packet is queued at exactly that moment,
            // and it must still be written once the lock is freed.
            synchronized (queue) { // the writer finishes the first message and then waits for this lock
                release.countDown();
                Loopback.await("writer blocked", () -> writer.getState() == Thread.State.BLOCKED);
                queue.addToWriteQueue(packet);
            }
            Loopback.await("second message written", () -> written.size() == 2);
        } finally {
            // Ends the writer thread even when an assertion fails.
            queue.terminate();
        }
    }
}
