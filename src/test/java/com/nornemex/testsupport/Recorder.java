/*
 * Implements the DataSource listener interfaces as one test sink: each callback appends its
 * message, event or channel to a single shared list, so tests can check order across kinds.
 * Callbacks may run on DataSource threads while the test thread reads, so the list is
 * copy-on-write. await polls until enough events of a type are present. onChannelOpen answers with
 * acceptChannels, which lets a test refuse channels.
 */
package com.nornemex.testsupport;

import com.nornemex.datasource.ConnectionListener;
import com.nornemex.datasource.Peer;
import com.nornemex.datasource.PeerStatusEvent;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.channel.Channel;
import com.nornemex.datasource.channel.ChannelListener;
import com.nornemex.datasource.messaging.container.ContainerMessage;
import com.nornemex.datasource.messaging.news.NewsMessage;
import com.nornemex.datasource.messaging.page.PageMessage;
import com.nornemex.datasource.messaging.permission.PermissionMessage;
import com.nornemex.datasource.messaging.record.RecordMessage;
import com.nornemex.datasource.messaging.record.RecordType2Message;
import com.nornemex.datasource.messaging.record.RecordType3Message;
import com.nornemex.datasource.messaging.story.StoryMessage;
import com.nornemex.datasource.publisher.DataProvider;
import com.nornemex.datasource.publisher.DiscardEvent;
import com.nornemex.datasource.publisher.RequestEvent;
import com.nornemex.datasource.subscription.Subscription;
import com.nornemex.datasource.subscription.SubscriptionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records, in order, what a DataSource hands to its listeners: messages, events, requests, discards, opened
 * channels and the subjects of closed ones (as "closed SUBJECT").
 */
public class Recorder implements SubscriptionListener, DataProvider, ConnectionListener, ChannelListener {
    /**
     * Copy-on-write iteration works on a snapshot, so all can read while callbacks add without a
     * ConcurrentModificationException.
     */
    public final List<Object> events = new CopyOnWriteArrayList<>();
    /** What onChannelOpen returns */
    public volatile boolean acceptChannels = true;

    /** The recorded events of that type, in order */
    public <T> List<T> all(Class<T> type) {
        // Matching uses isInstance, so subtypes count too, and list order is kept; for [r1,
        // "closed X", r2] with two RecordMessages, all(RecordMessage.class) gives [r1, r2] and
        // all(String.class) gives ["closed X"].
        List<T> result = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                result.add(type.cast(event));
            }
        }
        return result;
    }

    /** Waits (bounded) for the n-th event of that type, counting from 1, and returns it */
    public <T> T await(Class<T> type, int n) throws InterruptedException {
        // The description, including the events' text, is built once at the call, so a timeout
        // message shows the list as it was then. The condition refilters the whole list on each
        // poll.
        Loopback.await(n + " x " + type.getSimpleName() + " in " + events, () -> all(type).size() >= n);
        // n counts from 1, so n = 2 gives index 1; events only grow, so the refiltered list still
        // has at least n entries.
        return all(type).get(n - 1);
    }

    @Override
    public void recordUpdated(Subscription subscription, Peer peer, RecordMessage message) {
        // Update callbacks store only the message; the subscription and peer are dropped.
        events.add(message);
    }

    @Override
    public void recordType2Updated(Subscription subscription, Peer peer, RecordType2Message message) {
        events.add(message);
    }

    @Override
    public void recordType3Updated(Subscription subscription, Peer peer, RecordType3Message message) {
        events.add(message);
    }

    @Override
    public void permissionUpdated(Subscription subscription, Peer peer, PermissionMessage message) {
        events.add(message);
    }

    @Override
    public void newsUpdated(Subscription subscription, Peer peer, NewsMessage message) {
        events.add(message);
    }

    @Override
    public void storyUpdated(Subscription subscription, Peer peer, StoryMessage message) {
        events.add(message);
    }

    @Override
    public void containerUpdated(Subscription subscription, Peer peer, ContainerMessage message) {
        events.add(message);
    }

    @Override
    public void pageUpdated(Subscription subscription, Peer peer, PageMessage message) {
        events.add(message);
    }

    @Override
    public void subjectErrorReceived(Subscription subscription, Peer peer, SubjectErrorEvent event) {
        // Error and status notices are stored as their event objects.
        events.add(event);
    }

    @Override
    public void subjectStatusReceived(Subscription subscription, Peer peer, SubjectStatusEvent event) {
        events.add(event);
    }

    @Override
    public void onRequest(RequestEvent event) {
        // Requests and discards are stored as events in the same list as messages.
        events.add(event);
    }

    @Override
    public void onDiscard(DiscardEvent event) {
        events.add(event);
    }

    @Override
    public void onPeerStatus(PeerStatusEvent event) {
        events.add(event);
    }

    @Override
    public boolean onChannelOpen(Channel channel) {
        // The channel is recorded before the answer, so refused channels still appear in events.
        events.add(channel);
        return acceptChannels;
    }

    @Override
    public void onChannelClose(Channel channel) {
        // A closed channel is stored as a string, so all(Channel.class) counts only openings and
        // all(String.class) only closings.
        events.add("closed " + channel.getSubject());
    }

    @Override
    public void onMessageReceived(Channel channel, RecordMessage message) {
        // Channel messages share the list with subscription messages, so all(RecordMessage.class)
        // returns both kinds.
        events.add(message);
    }
}
