package com.nornemex.datasource.publisher;

import com.nornemex.datasource.Peer;

/**
 * Represents a desire to close the subscription of the given Subject to the given Peer.
 *
 */
public interface DiscardEvent {

    /**
     * @return the Subject being discarded.
     */
    String getSubject();

    /**
     * @return the Peer the discard is for.
     */
    Peer getPeer();
}
