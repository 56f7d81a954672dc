/*
 * Checks B's active subscriptions against A's active publisher, which is created on /A/.* before
 * each test. A hears one RequestEvent per subject, and a DiscardEvent only once the last
 * subscription to it ends. Images and updates are delivered only to subscriptions still open. A
 * subscription made before the sources start is requested once they connect, and B's subscriptions
 * are requested again when B brings its peer A back up.
 */
package com.nornemex.datasource.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornemex.datasource.DataSource;
import com.nornemex.datasource.messaging.record.RecordMessage;
import com.nornemex.datasource.messaging.record.RecordType1Message;
import com.nornemex.datasource.namespace.RegexNamespace;
import com.nornemex.datasource.publisher.ActivePublisher;
import com.nornemex.datasource.publisher.DiscardEvent;
import com.nornemex.datasource.publisher.RequestEvent;
import com.nornemex.testsupport.ApiLoopback;
import com.nornemex.testsupport.Loopback;
import com.nornemex.testsupport.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** B subscribes to what A's ActivePublisher serves */
public class ActiveSubscriptionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DataSource a;
    private DataSource b;
    private ActivePublisher publisher;
    private final Recorder atA = new Recorder();
    private final Recorder atB = new Recorder();

    @Before
    public void create() throws Exception {
        int port = Loopback.freePort();
        a = ApiLoopback.dataSource(tmp.getRoot(), "A", Loopback.listening(port, "", ""));
        b = ApiLoopback.dataSource(tmp.getRoot(), "B", Loopback.dialling(port, "", ""));
        // Created before the sources start, so every test's requests reach it.
        publisher = a.createActivePublisher(new RegexNamespace("/A/.*"), atA);
    }

    @After
    public void stop() {
        // B is stopped before A.
        ApiLoopback.stopAll(b, a);
    }

    @Test
    public void subscriptionsMadeBeforeAndAfterPeerIsUpGetUpdatesUntilUnsubscribed() throws Exception {
        // Made before start. The request reaches A only once the peers connect.
        ActiveSubscription early = b.createActiveSubscription("/A/1", atB);
        ApiLoopback.startAll(a, b);
        assertEquals("/A/1", atA.await(RequestEvent.class, 1).getSubject());
        b.createActiveSubscription("/A/2", atB);
        assertEquals("/A/2", atA.await(RequestEvent.class, 2).getSubject());
        publish("/A/1", "1", true);
        publish("/A/2", "2", true);
        atB.await(RecordMessage.class, 2);

        early.unsubscribe();
        assertEquals("/A/1", atA.await(DiscardEvent.class, 1).getSubject());
        publish("/A/1", "3", false);
        publish("/A/2", "4", false);
        // The update for /A/1 after unsubscribing is not delivered, so B's third record is "4" on
        // /A/2 and no more arrive.
        assertEquals("4", atB.await(RecordMessage.class, 3).getField("BID"));
        assertEquals(3, atB.all(RecordMessage.class).size());
    }

    @Test
    public void subjectIsRequestedOnceAndDiscardedWithItsLastSubscription() throws Exception {
        ApiLoopback.startAll(a, b);
        Recorder second = new Recorder();
        ActiveSubscription first = b.createActiveSubscription("/A/3", atB);
        ActiveSubscription last = b.createActiveSubscription("/A/3", second);
        first.unsubscribe();
        b.createActiveSubscription("/A/4", atB);
        // /A/4's request is the second, which shows the two subscriptions to /A/3 caused one
        // request between them.
        assertEquals("/A/4", atA.await(RequestEvent.class, 2).getSubject());
        // Unsubscribing one of two subscriptions to /A/3 sends no discard.
        assertTrue(atA.all(DiscardEvent.class).isEmpty());
        publish("/A/3", "5", true);
        assertEquals("5", second.await(RecordMessage.class, 1).getField("BID"));
        // The image went to the remaining subscription only. atB's subscription to /A/3 had
        // already ended.
        assertTrue(atB.all(RecordMessage.class).isEmpty());
        last.unsubscribe();
        assertEquals("/A/3", atA.await(DiscardEvent.class, 1).getSubject());
    }

    @Test
    public void subscriptionIsRequestedAgainWhenThePeerComesBack() throws Exception {
        ApiLoopback.startAll(a, b);
        b.createActiveSubscription("/A/5", atB);
        atA.await(RequestEvent.class, 1);
        // Taking the peer down makes A discard /A/5 while B keeps the subscription.
        ApiLoopback.peer(b, "A").setStatusDown();
        assertEquals("/A/5", atA.await(DiscardEvent.class, 1).getSubject());
        ApiLoopback.peer(b, "A").setStatusUp();
        // Bringing the peer back up makes B request /A/5 again, and the existing subscription gets
        // the new image.
        assertEquals("/A/5", atA.await(RequestEvent.class, 2).getSubject());
        publish("/A/5", "6", true);
        assertEquals("6", atB.await(RecordMessage.class, 1).getField("BID"));
    }

    /**
     * An image goes through publishInitialMessage and an update through publishToSubscribedPeers.
     * Both carry one BID field.
     */
    private void publish(String subject, String bid, boolean image) {
        RecordType1Message message = publisher.getMessageFactory().createRecordType1Message(subject);
        message.setField("BID", bid);
        if (image) {
            publisher.publishInitialMessage(message);
        } else {
            publisher.publishToSubscribedPeers(message);
        }
    }
}
