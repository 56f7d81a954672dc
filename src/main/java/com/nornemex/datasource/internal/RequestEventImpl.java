/*
 * Immutable pairing of a requested subject with the peer that asked for it. Its toString includes
 * both, using the peer's own toString.
 */
package com.nornemex.datasource.internal;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.publisher.RequestEvent;

public class RequestEventImpl implements RequestEvent {

    private final Peer peer;
    private final String subject;

    public RequestEventImpl(Peer peer, String subject) {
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
        return "Request for Subject:<" + subject + "> from peer " + peer;
    }
}
