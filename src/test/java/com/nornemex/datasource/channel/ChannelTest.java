/*
 * Checks channels between two connected sources. A subscription made at B opens a Channel at A,
 * and records B sends to A on that subject reach A's listener. A's replies on the Channel reach
 * B's subscription, and an unsubscribe or B going down closes the Channel. When A refuses a
 * channel, B gets a ReadDeny error on each attempt. The Recorder atA collects channels, records
 * and close notices in arrival order, and the tests wait on them by type and count.
 */
package com.nornemex.datasource.channel;

import static org.junit.Assert.assertEquals;

import com.nornemex.datasource.DataSource;
import com.nornemex.datasource.SubjectError;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.messaging.record.RecordMessage;
import com.nornemex.datasource.messaging.record.RecordType1Message;
import com.nornemex.datasource.namespace.RegexNamespace;
import com.nornemex.datasource.publisher.BroadcastPublisher;
import com.nornemex.datasource.subscription.ActiveSubscription;
import com.nornemex.testsupport.ApiLoopback;
import com.nornemex.testsupport.Loopback;
import com.nornemex.testsupport.Recorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A listens for channels; B, its peer, opens them and sends on them through a BroadcastPublisher */
public class ChannelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DataSource a;
    private DataSource b;
    private BroadcastPublisher fromB;
    private final Recorder atA = new Recorder();
    private final Recorder atB = new Recorder();

    /**
     * Both the channel listener and B's publisher are set up before the sources start, for every
     * test.
     */
    @Before
    public void start() throws Exception {
        int port = Loopback.freePort();
        a = ApiLoopback.dataSource(tmp.getRoot(), "A", Loopback.listening(port, "", ""));
        b = ApiLoopback.dataSource(tmp.getRoot(), "B", Loopback.dialling(port, "", ""));
        a.addChannelListener(new RegexNamespace("/CH/.*"), atA);
        fromB = b.createBroadcastPublisher(new RegexNamespace("/CH/.*"));
        ApiLoopback.startAll(a, b);
    }

    @After
    public void stop() {
        ApiLoopback.stopAll(b, a);
    }

    @Test
    public void peerOpensSendsOnAndClosesAChannelThatReplies() throws Exception {
        ActiveSubscription subscription = b.createActiveSubscription("/CH/1", atB);
        // Waits for the first Channel A's listener has seen. B's subscription to /CH/1 is what
        // opens it.
        Channel channel = atA.await(Channel.class, 1);
        assertEquals("/CH/1", channel.getSubject());
        assertEquals("B", channel.getPeer().getName());

        sendFromB("/CH/1", "1");
        assertEquals("1", atA.await(RecordMessage.class, 1).getField("BID"));
        // "quote" becomes the MessageType field that B reads back below.
        RecordType1Message reply = channel.createRecordMessage("quote");
        reply.setField("BID", "2");
        channel.sendRecordMessage(reply);
        RecordMessage got = atB.await(RecordMessage.class, 1);
        assertEquals("quote", got.getField("MessageType"));
        assertEquals("2", got.getField("BID"));

        subscription.unsubscribe();
        // Closing is recorded by atA as a String notice, whose text the next line checks.
        atA.await(String.class, 1);
        assertEquals("[closed /CH/1]", atA.all(String.class).toString());
    }

    @Test
    public void refusedChannelGivesPeerReadDenyEachTimeItAsks() throws Exception {
        // A's Recorder now refuses the channels it is offered, so B's subscriptions fail.
        atA.acceptChannels = false;
        b.createActiveSubscription("/CH/2", atB);
        assertError(atB.await(SubjectErrorEvent.class, 1), "/CH/2", SubjectError.ReadDeny);
        b.createActiveSubscription("/CH/2", atB);
        assertError(atB.await(SubjectErrorEvent.class, 2), "/CH/2", SubjectError.ReadDeny);
        // Both refused attempts still reached A's listener as Channels.
        assertEquals(2, atA.all(Channel.class).size());
        // Sent on the refused subject. The check at the end shows that this record never reaches
        // A's listener.
        sendFromB("/CH/2", "3");
        atA.acceptChannels = true;
        b.createActiveSubscription("/CH/3", atB);
        atA.await(Channel.class, 3);
        sendFromB("/CH/3", "4");
        // The first record A receives is "4" on /CH/3, not the earlier "3" sent on /CH/2.
        assertEquals("4", atA.await(RecordMessage.class, 1).getField("BID"));
        assertEquals(1, atA.all(RecordMessage.class).size());
    }

    @Test
    public void peerGoingDownClosesItsChannels() throws Exception {
        b.createActiveSubscription("/CH/4", atB);
        atA.await(Channel.class, 1);
        // B marking its peer A down closes A's open Channel without any unsubscribe.
        ApiLoopback.peer(b, "A").setStatusDown();
        assertEquals("closed /CH/4", atA.await(String.class, 1));
    }

    /**
     * Builds the record with the broadcast publisher's factory and sends it only to B's peer A,
     * not to every subscriber.
     */
    private void sendFromB(String subject, String bid) {
        RecordType1Message message = fromB.getMessageFactory().createRecordType1Message(subject);
        message.setField("BID", bid);
        fromB.publishToPeer(ApiLoopback.peer(b, "A"), message);
    }

    private static void assertError(SubjectErrorEvent event, String subject, SubjectError error) {
        assertEquals(subject, event.getSubject());
        assertEquals(error, event.getError());
    }
}
