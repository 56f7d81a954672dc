/*
 * Checks A's three publisher kinds against subscriptions from its two peers, B and C. An active
 * publisher gets a RequestEvent for each subject subscribed in its namespace and a DiscardEvent
 * when the last subscription to it ends. A compatibility publisher gets a discard from each peer.
 * A broadcast publisher sends without any request, either to one peer or to every peer whose
 * broadcast namespace matches. The sources are created before each test but started inside it, so
 * each test registers its publishers and broadcast subscriptions before connecting.
 */
package com.nornemex.datasource.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornemex.datasource.DataSource;
import com.nornemex.datasource.SubjectError;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.SubjectStatus;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.messaging.MessageFactory;
import com.nornemex.datasource.messaging.record.RecordMessage;
import com.nornemex.datasource.messaging.record.RecordType1Message;
import com.nornemex.datasource.namespace.RegexNamespace;
import com.nornemex.datasource.subscription.ActiveSubscription;
import com.nornemex.testsupport.ApiLoopback;
import com.nornemex.testsupport.Loopback;
import com.nornemex.testsupport.Recorder;

import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A publishes; B and C, its two peers, subscribe */
public class PublisherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DataSource a;
    private DataSource b;
    private DataSource c;
    private final Recorder atA = new Recorder();
    private final Recorder atB = new Recorder();
    private final Recorder atC = new Recorder();

    @Before
    public void create() throws Exception {
        int port = Loopback.freePort();
        // A's config accepts both B and C. C's dialling config differs from B's so that it arrives
        // as a separate peer.
        a = ApiLoopback.dataSource(tmp.getRoot(), "A", ApiLoopback.listeningForBAndC(port));
        b = ApiLoopback.dataSource(tmp.getRoot(), "B", Loopback.dialling(port, "", ""));
        c = ApiLoopback.dataSource(tmp.getRoot(), "C", ApiLoopback.diallingC(port));
    }

    @After
    public void stop() {
        // C and B are stopped before A.
        ApiLoopback.stopAll(c, b, a);
    }

    @Test
    public void activePublisherServesRequestsOfItsNamespace() throws Exception {
        ActivePublisher publisher = a.createActivePublisher(new RegexNamespace("/A/.*"), atA);
        ApiLoopback.startAll(a, b, c);
        MessageFactory factory = publisher.getMessageFactory();
        ActiveSubscription subscription = b.createActiveSubscription("/A/1", atB);
        RequestEvent request = atA.await(RequestEvent.class, 1);
        assertEquals("/A/1", request.getSubject());
        assertEquals("B", request.getPeer().getName());

        RecordType1Message image = factory.createRecordType1Message("/A/1");
        image.setField("BID", "1");
        image.setImage(true);
        // The image is published first, then an update, then a Stale status. B's records arrive in
        // that order, image first.
        publisher.publishInitialMessage(image);
        RecordType1Message update = factory.createRecordType1Message("/A/1");
        update.setField("BID", "2");
        publisher.publishToSubscribedPeers(update);
        publisher.publishSubjectStatusEvent(factory.createSubjectStatusEvent("/A/1", SubjectStatus.Stale, "slow"));
        SubjectStatusEvent status = atB.await(SubjectStatusEvent.class, 1);
        assertEquals(SubjectStatus.Stale, status.getStatus());
        assertEquals("slow", status.getMessage());
        assertEquals("1", atB.all(RecordMessage.class).get(0).getField("BID"));
        assertTrue(atB.all(RecordMessage.class).get(0).isImage());
        assertEquals("2", atB.all(RecordMessage.class).get(1).getField("BID"));

        subscription.unsubscribe();
        // Unsubscribing B's only subscription to /A/1 produces a discard at A.
        assertEquals("/A/1", atA.await(DiscardEvent.class, 1).getSubject());

        b.createActiveSubscription("/A/2", atB);
        atA.await(RequestEvent.class, 2);
        // A refuses /A/2 with Unavailable.
        publisher.publishSubjectErrorEvent(factory.createSubjectErrorEvent("/A/2", SubjectError.Unavailable));
        // No publisher's namespace matches /Z/1, so B is sent NotFound. This error arrives second
        // because /A/2's came first.
        b.createActiveSubscription("/Z/1", atB);
        assertError(atB.await(SubjectErrorEvent.class, 1), "/A/2", SubjectError.Unavailable);
        assertError(atB.await(SubjectErrorEvent.class, 2), "/Z/1", SubjectError.NotFound);
    }

    @Test
    public void compatibilityPublisherHearsEveryDiscardAndActivePublisherTheLast() throws Exception {
        Recorder active = new Recorder();
        a.createActivePublisher(new RegexNamespace("/A/.*"), active);
        a.createCompatibilityPublisher(new RegexNamespace("/C/.*"), atA);
        ApiLoopback.startAll(a, b, c);
        ActiveSubscription[] subscriptions = {
            b.createActiveSubscription("/C/1", atB), c.createActiveSubscription("/C/1", atC),
            b.createActiveSubscription("/A/1", atB), c.createActiveSubscription("/A/1", atC)};
        // The compatibility publisher and the active publisher each get one request from B and one
        // from C.
        atA.await(RequestEvent.class, 2);
        active.await(RequestEvent.class, 2);
        for (ActiveSubscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        // The compatibility publisher gets a discard from each peer, so it sees two for /C/1, one
        // from B and one from C.
        assertEquals("/C/1", atA.await(DiscardEvent.class, 2).getSubject());
        assertEquals("[B, C]", atA.all(DiscardEvent.class).stream().map(d -> d.getPeer().getName()).sorted()
                .collect(Collectors.toList()).toString());
        // The active publisher hears one discard for /A/1 in all, though both peers unsubscribed.
        assertEquals("/A/1", active.await(DiscardEvent.class, 1).getSubject());
        // a later request from each peer comes after its discards
        b.createActiveSubscription("/A/2", atB);
        c.createActiveSubscription("/A/2", atC);
        // The first two requests are for /A/1 and these two are for /A/2, so every discard has
        // been delivered before this returns.
        active.await(RequestEvent.class, 4);
        assertEquals(1, active.all(DiscardEvent.class).size());
    }

    @Test
    public void broadcastReachesSubscriptionsWithoutRequestAndPublishToPeerOnePeer() throws Exception {
        BroadcastPublisher publisher = a.createBroadcastPublisher(new RegexNamespace("/B/.*"));
        b.createBroadcastSubscription(new RegexNamespace("/B/.*"), atB);
        c.createBroadcastSubscription(new RegexNamespace("/.*"), atC);
        ApiLoopback.startAll(a, b, c);
        MessageFactory factory = publisher.getMessageFactory();
        // publishToPeer reaches only B, so C gets no /B/1 even though its namespace matches every
        // subject.
        publisher.publishToPeer(ApiLoopback.peer(a, "B"), factory.createRecordType1Message("/B/1"));
        // /X/1 lies outside the publisher's /B/.* namespace and reaches no one, C included.
        publisher.publishToSubscribedPeers(factory.createRecordType1Message("/X/1"));
        publisher.publishToSubscribedPeers(factory.createRecordType1Message("/B/2"));
        assertEquals("/B/1", atB.await(RecordMessage.class, 1).getSubject());
        assertEquals("/B/2", atB.await(RecordMessage.class, 2).getSubject());
        assertEquals("/B/2", atC.await(RecordMessage.class, 1).getSubject());
        assertEquals(1, atC.all(RecordMessage.class).size());
        // A's Recorder was never registered here, so it must stay empty.
        assertEquals(0, atA.events.size());
    }

    private static void assertError(SubjectErrorEvent event, String subject, SubjectError error) {
        assertEquals(subject, event.getSubject());
        assertEquals(error, event.getError());
    }
}
