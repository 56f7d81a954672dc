/*
 * Tests the delay channels configured on a listening DataSource A, using two loopback DataSources.
 * B requests subjects, and A answers each non-empty request with one update on /X. B tags each
 * arrival as live or late by when it comes in after A's send. The first two tests differ only in
 * the delay manager XML and the expected arrivals. The third runs a DelaySendBatchEvent directly
 * on two hand-built items to see how a batch handles an item whose send throws.
 */
package com.nornemex.legacydatasrc.delay;

import static org.junit.Assert.assertEquals;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.legacydatasrc.DSDataImpl;
import com.nornemex.legacydatasrc.DSFactory;
import com.nornemex.legacydatasrc.LegacyDataSource;
import com.nornemex.legacydatasrc.LegacyLoopback;
import com.nornemex.testsupport.Loopback;

import java.util.Arrays;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class DelayManagerTest extends LegacyLoopback {
    /** B asks A for the subjects; then A sends /X once, and B records the first two it gets, live or late */
    private String sendThroughDelay(String delayManager, String... requested) throws Exception {
        // Only A carries the delayManager configuration; B dials the same port with none, so any
        // prefixed or held-back copy comes from A's side.
        LegacyDataSource a = create(Loopback.listening(port, delayManager, ""), FIELDS);
        LegacyDataSource b = create(Loopback.dialling(port, "", ""), FIELDS);
        AtomicLong sent = new AtomicLong();
        Queue<String> seen = new ConcurrentLinkedQueue<>();
        // The 300 ms threshold equals the shortest delayTime used below, so a copy arriving 300 ms
        // or more after sent counts as late; sent is set just before send(), so every copy is
        // measured from that moment.
        b.addDSUpdateListener((peer, data) -> seen.add(data.getSubject()
                + (System.currentTimeMillis() - sent.get() >= 300 ? " late" : " live")));
        a.addDSRequestListener((peer, subjects) -> {
            if (subjects.length == 0) {
                return; // B's empty request when the peer comes up
            }
            DSData data = DSFactory.createDSData(a, "/X");
            data.addData(22, "1");
            sent.set(System.currentTimeMillis());
            data.send();
        });
        startUp(a, b);
        // One request names all subjects at once, and A's listener answers it with a single /X
        // update however many subjects were asked for.
        b.getRequestDiscardOperations().requestObjects(requested);
        // Exactly two arrivals are awaited, and seen keeps arrival order, so the returned text
        // checks both the order and the live or late tags.
        Loopback.await("two copies", () -> seen.size() == 2);
        return seen.toString();
    }

    @Test
    public void aPacketGoesLiveAndAgainAfterTheDelayUnderItsPrefixedSubject() throws Exception {
        // With one 300 ms channel prefixed /DELAY, B gets /X almost at once and /DELAY/X about 300
        // ms later, tagged late.
        assertEquals("[/X live, /DELAY/X late]", sendThroughDelay("<delayManager><delayChannel delayTime=\"300\""
                + " prefix=\"/DELAY\" batchTime=\"20\"/></delayManager>", "/X", "/DELAY/X"));
    }

    @Test
    public void blockRealTimeHoldsTheLiveCopyBackOnEachChannel() throws Exception {
        // blockRealTime withholds the undelayed /X, so the two arrivals are the /D1 copy after 300
        // ms and then the /D2 copy after 400 ms.
        assertEquals("[/D1/X late, /D2/X late]", sendThroughDelay("<delayManager blockRealTime=\"true\">"
                + "<delayChannel delayTime=\"300\" prefix=\"/D1\" batchTime=\"20\"/>"
                + "<delayChannel delayTime=\"400\" prefix=\"/D2\" batchTime=\"20\"/></delayManager>",
                "/X", "/D1/X", "/D2/X"));
    }

    @Test
    public void aBatchItemThatFailsToSendKeepsItsSubjectAndTheRestAreStillSent() throws Exception {
        LegacyDataSource a = create(Loopback.listening(port, "", ""), FIELDS);
        Queue<String> sent = new ConcurrentLinkedQueue<>();
        // sendDirect is overridden so the batch runs without a connection: /F always throws, and
        // /N records the subject it carries when sent.
        DSData failing = new DSDataImpl(a, "/F") {
            @Override
            public void sendDirect() {
                throw new IllegalStateException("not sent");
            }
        };
        DSData next = new DSDataImpl(a, "/N") {
            @Override
            public void sendDirect() {
                sent.add(getSubject());
            }
        };
        // The holder pairs the prefix /D with both items, and run() is called on this thread, so
        // both sends have finished before the checks.
        new DelaySendBatchEvent(new DelayHolder("/D", new Vector<>(Arrays.asList(failing, next)))).run();
        // /F still has its own subject after its failed send, and /N was sent as /D/N, so the
        // exception did not stop the rest of the batch.
        assertEquals("/F", failing.getSubject());
        assertEquals("[/D/N]", sent.toString());
    }
}
