package com.nornemex.datasrc.interfaces;

/**
 * A packet that can be sent to peers.
 */
public interface DSPacket extends DSSerializable
{
    /**
     * Sends the packet to the peers.
     */
    void send();

    /**
     * Sends the packet directly to all peers.
     */
    void sendDirect();

    /**
     * Sends the packet to one peer.
     *
     * @param peerIndex index of the peer to send to.
     */
    void sendToPeer(int peerIndex);
}
