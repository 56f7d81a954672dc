package com.nornemex.datasrc.interfaces;

/**
 * An object that can be written to a peer connection.
 */
public interface DSSerializable
{
    /**
     * Returns the whole packet as bytes: a placeholder short, the packet type,
     * the payload length and the payload.
     *
     * @return the packet as bytes.
     */
    byte[] toBytes();
}
