package com.nornemex.datasource.internal;

import com.nornemex.datasource.Peer;

/**
 * Listener for request and discard messages.
 */
public interface InternalRequestDiscardListener {

    /**
     * Called when requests for subjects are received from a peer.
     * 
     * @param peer
     *            the peer that sent the request
     * @param subjects
     *            the subjects that have been requested
     */
    void onRequest(Peer peer, String... subjects);

    /**
     * Called when discards for subjects are received from a peer.
     * 
     * @param peer
     *            the peer that sent the discard
     * @param subjects
     *            the subjects that have been discarded
     */
    void onDiscard(Peer peer, String... subjects);
}
