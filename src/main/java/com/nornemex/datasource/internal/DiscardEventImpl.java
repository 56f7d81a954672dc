package com.nornemex.datasource.internal;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.publisher.DiscardEvent;

/**
 * Event used when a subject subscription is discarded by a peer and no longer wants updates.
 *
 */
public class DiscardEventImpl implements DiscardEvent {

    private final Peer peer;
    private final String subject;

    /**
     * Create a discard event with the specified peer and subject.
     * 
     * @param peer the peer that made subscription
     * @param subject the subscribed subject
     */
    public DiscardEventImpl(Peer peer, String subject) {
        this.peer = peer;
        this.subject = subject;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public Peer getPeer() {
        return peer;
    }

    @Override
    public String toString() {
        return "Discard for subject <" + subject + "> from peer " + peer;
    }
}
