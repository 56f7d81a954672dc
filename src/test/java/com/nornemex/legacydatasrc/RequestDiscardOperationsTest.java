/*
 * Checks how request state is kept and applied. Subjects that B requests before it starts are sent
 * to A once the peer comes up, except those already discarded. After B has requested and then
 * discarded /D, A's updates and no-data for unrequested subjects no longer reach B. A record sent
 * with flags 0x2030 still gets through unrequested.
 */
package com.nornemex.legacydatasrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nornemex.testsupport.Loopback;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class RequestDiscardOperationsTest extends LegacyLoopback {

    @Test
    public void subjectRequestedBeforeAnyPeerIsUpIsRequestedWhenItComesUpUnlessDiscarded() throws Exception {
        Recorder ra = new Recorder();
        LegacyDataSource b = create(Loopback.dialling(port, "", ""), FIELDS);
        b.getRequestDiscardOperations().requestObjects(new String[] {"/EARLY", "/GONE"});
        // /GONE is discarded before the peer is up, so A sees neither a request nor a discard for
        // it.
        b.getRequestDiscardOperations().discardObject("/GONE");
        start(create(Loopback.listening(port, "", ""), FIELDS), ra);
        start(b, new Recorder());

        ra.await("request 0 [/EARLY]");
        for (String e : ra.events) {
            assertFalse(e, e.contains("/GONE") || e.startsWith("discard"));
        }
    }

    @Test
    public void updatesAndNoDataFromAnActivePeerPassOnlyForRequestedSubjectsOrWhenNonActive() throws Exception {
        Recorder ra = new Recorder();
        Recorder rb = new Recorder();
        LegacyDataSource[] ab = connect(ra, "", rb, "");
        LegacyDataSource a = ab[0];
        ab[1].getRequestDiscardOperations().requestObject("/D");
        ra.await("request 0 [/D]");
        // On peer up, only the remembered subjects are requested; an empty request is never sent.
        assertFalse("an empty request is sent when the peer comes up", ra.events.contains("request 0 []"));
        DSFactory.createDSRecord(a, "/D").send();
        rb.await("update 0 /D");
        ab[1].getRequestDiscardOperations().discardObject("/D");
        ra.await("discard 0 [/D]");

        DSFactory.createDSRecord(a, "/D").send();
        DSFactory.createDSRecord(a, "/ROGUE").send();
        DSFactory.createDSNoData(a, "/ROGUE", 1).send();
        DSFactory.createDSRecord(a, "/BROADCAST", 0x2030).send();
        rb.await("update 0 /BROADCAST");
        // the /D sent after the discard, the unrequested /ROGUE and its no-data are dropped
        int first = rb.events.indexOf("update 0 /D");
        // indexOf finds the first /D update, the one sent before the discard. From there on, only
        // it and /BROADCAST may appear.
        assertEquals("[update 0 /D, update 0 /BROADCAST]", rb.events.subList(first, rb.events.size()).toString());
    }
}
