package com.nornemex.datasrc.interfaces;

/**
 * A status packet for a subject.
 */
public interface DSStatus extends DSPacket
{
    String getSubject();

    int getFlags();

    int getCode();

    String getMessage();
}
