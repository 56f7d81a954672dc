package com.nornemex.datasource.publisher;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.messaging.Message;

/**
 * A Publisher that can also push a message to a specific peer.
 *
 */
public interface BroadcastPublisher extends Publisher {

    /**
     * Publishes a Message to a specific peer.
     *
     * @param peer Peer to which the message is to be sent.
     * @param message Message to send to the specified peer.
     */
    void publishToPeer(Peer peer, Message message);

}
