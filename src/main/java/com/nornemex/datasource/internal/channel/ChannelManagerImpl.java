/*
 * Each addChannelListener call wires one ChannelRouter into the DataSource in two roles. It is the
 * data provider of a new compatibility publisher registered with the publisher manager, and the
 * listener of a broadcast subscription over the same namespace. The router's channel map, keyed by
 * peer and subject, is the state both roles share. Requests the listener accepts add entries,
 * discards remove them, and incoming record messages are passed on only when a matching entry
 * exists.
 */
package com.nornemex.datasource.internal.channel;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.SubjectError;
import com.nornemex.datasource.channel.Channel;
import com.nornemex.datasource.channel.ChannelListener;
import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.internal.InternalSubjectErrorEvent;
import com.nornemex.datasource.internal.publisher.CompatibilityPublisherImpl;
import com.nornemex.datasource.messaging.record.RecordMessage;
import com.nornemex.datasource.messaging.record.RecordType2Message;
import com.nornemex.datasource.messaging.record.RecordType3Message;
import com.nornemex.datasource.namespace.Namespace;
import com.nornemex.datasource.publisher.DataProvider;
import com.nornemex.datasource.publisher.DiscardEvent;
import com.nornemex.datasource.publisher.RequestEvent;
import com.nornemex.datasource.subscription.BaseSubscriptionListener;
import com.nornemex.datasource.subscription.Subscription;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes channel events through the publishers and subscriptions of the DataSource: a compatibility publisher
 * opens a channel on each request and closes it on each discard, and a broadcast subscription hands the
 * record messages that peers send on open channels to the {@link ChannelListener}.
 */
public class ChannelManagerImpl implements ChannelManager {
    private final DataSourceState state;

    /**
     * @param state the state of the DataSource
     */
    public ChannelManagerImpl(DataSourceState state) {
        this.state = state;
    }

    @Override
    public void addChannelListener(Namespace namespace, ChannelListener channelListener) {
        // The router must exist before its publisher, because the publisher takes the router as
        // its provider. The publisher field is filled in before the publisher is registered.
        ChannelRouter router = new ChannelRouter(channelListener);
        router.publisher = new CompatibilityPublisherImpl(state, namespace, router);
        state.getPublisherManager().addPublisher(router.publisher);
        // The subscription covers the whole namespace, but recordUpdated drops messages from peers
        // that have no open channel.
        state.getSubscriptionFactory().createBroadcastSubscription(namespace, router);
    }

    /**
     * Keeps the open channels of one listener, by peer and subject.
     */
    private class ChannelRouter extends BaseSubscriptionListener implements DataProvider {
        private final ChannelListener channelListener;
        /**
         * Each key is a [peer, subject] list. Lists made by Arrays.asList compare element by
         * element, so a fresh list with an equal peer and subject finds the entry.
         */
        private final Map<List<Object>, Channel> channels = new ConcurrentHashMap<>();
        /**
         * This field is not final because it can only be set after the router is constructed.
         */
        private CompatibilityPublisherImpl publisher;

        ChannelRouter(ChannelListener channelListener) {
            super(state.getLogger());
            this.channelListener = channelListener;
        }

        @Override
        public void onRequest(RequestEvent event) {
            // The channel is built before the listener decides, so onChannelOpen sees the subject
            // and peer. It is stored only if the listener returns true.
            Channel channel = new ChannelImpl(state, event.getSubject(), event.getPeer());
            if (channelListener.onChannelOpen(channel)) {
                channels.put(Arrays.asList(event.getPeer(), event.getSubject()), channel);
            } else {
                // A refused request sends that peer a ReadDeny subject error.
                state.getInternalDataSource().sendSubscriptionErrorToPeer(event.getPeer(),
                        (InternalSubjectErrorEvent) state.getMessageFactory().createSubjectErrorEvent(event.getSubject(),
                                SubjectError.ReadDeny));
                // the refused peer no longer holds the subject, so that it may ask again
                publisher.onDiscard(event.getPeer(), event.getSubject());
            }
        }

        @Override
        public void onDiscard(DiscardEvent event) {
            // remove returns null for a channel that was refused or never opened, so
            // onChannelClose is called only for channels the listener accepted.
            Channel channel = channels.remove(Arrays.asList(event.getPeer(), event.getSubject()));
            if (channel != null) {
                channelListener.onChannelClose(channel);
            }
        }

        @Override
        public void recordUpdated(Subscription subscription, Peer peer, RecordMessage recordMessage) {
            // A message is matched by its sender and its own subject, so one on a subject the peer
            // has no open channel for is dropped.
            Channel channel = channels.get(Arrays.asList(peer, recordMessage.getSubject()));
            if (channel != null) {
                channelListener.onMessageReceived(channel, recordMessage);
            }
        }

        @Override
        public void recordType2Updated(Subscription subscription, Peer peer, RecordType2Message recordType2Message) {
            // Type 2 and type 3 records go through the same channel lookup as plain records.
            recordUpdated(subscription, peer, recordType2Message);
        }

        @Override
        public void recordType3Updated(Subscription subscription, Peer peer, RecordType3Message recordType3Message) {
            recordUpdated(subscription, peer, recordType3Message);
        }
    }
}
