/*
 * Checks that a DSListenerMultiplexer passes each callback on to every listener added to it. The
 * first test links a listening data source A, which holds the multiplexer and recorders r1 and r2,
 * to a dialling B with its own recorder, then drives traffic both ways. The second test calls the
 * multiplexer directly while one of its listeners removes itself.
 */
package com.nornemex.legacydatasrc.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornemex.legacydatasrc.DSDiscardListener;
import com.nornemex.legacydatasrc.DSFactory;
import com.nornemex.legacydatasrc.LegacyDataSource;
import com.nornemex.legacydatasrc.LegacyLoopback;
import com.nornemex.testsupport.Loopback;

import java.util.Arrays;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class DSListenerMultiplexerTest extends LegacyLoopback {

    @Test
    public void everyEventReachesEveryListenerAdded() throws Exception {
        DSListenerMultiplexer mux = new DSListenerMultiplexer();
        Recorder r1 = new Recorder();
        Recorder r2 = new Recorder();
        Recorder rb = new Recorder();
        // the multiplexer goes in first: each later setDS...Listener call adds to it
        LegacyDataSource a = start(create(Loopback.listening(port, "", ""), FIELDS), mux, r1, r2);
        LegacyDataSource b = start(create(Loopback.dialling(port, "", ""), FIELDS), rb);
        // Nothing is sent until r1 has recorded this first event from the link, so the traffic
        // below runs over a connection that A already reports.
        r1.await("message 0 256 2 B");
        a.getRequestDiscardOperations().requestObject("/N");
        rb.await("request 0 [/N]");
        DSFactory.createDSRecord(b, "/N").send();
        DSFactory.createDSNoData(b, "/N", 4).send();
        DSFactory.createDSStatus(b, "/S", 0, 1, "ok").send();
        b.getRequestDiscardOperations().requestObject("/R");
        b.getRequestDiscardOperations().discardObject("/R");

        // the discard comes last, and r2 is called after r1
        r2.await("discard 0 [/R]");
        // containsAll lets r1 hold other events in any order; the next line then demands that r2
        // saw exactly the same list, so both listeners got every event.
        assertTrue(r1.events.containsAll(Arrays.asList("message 0 256 2 B", "request 0 [/R]", "update 0 /N",
            "nodata 0 /N 4", "status 0 /S 0 1 ok", "discard 0 [/R]")));
        assertEquals(r1.events, r2.events);
        assertEquals(r1.updates, r2.updates);
    }

    @Test
    public void aListenerThatRemovesItselfDuringACallbackLetsTheNextOneBeCalled() {
        DSListenerMultiplexer mux = new DSListenerMultiplexer();
        Recorder next = new Recorder();
        mux.setDSDiscardListener(new DSDiscardListener() {
            @Override
            public void receiveDiscard(int peer, String[] subjects) {
                mux.removeDSDiscardListener(this);
            }
        });
        mux.setDSDiscardListener(next);
        // Dispatch runs on this thread, and next must still get the event exactly once although
        // the first listener left the list during the call.
        mux.receiveDiscard(0, new String[] {"/R"});
        assertEquals(Arrays.asList("discard 0 [/R]"), next.events);
    }
}
