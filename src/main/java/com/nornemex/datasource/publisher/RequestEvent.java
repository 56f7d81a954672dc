package com.nornemex.datasource.publisher;

import com.nornemex.datasource.Peer;

/**
 * Represents a request from the given Peer for the given Subject to be published,
 * i.e. a subscription.
 *
 */
public interface RequestEvent {

    /**
     * @return the subject requested by the Peer
     */
    String getSubject();

    /**
     * @return the Peer making the request.
     */
    Peer getPeer();
}
