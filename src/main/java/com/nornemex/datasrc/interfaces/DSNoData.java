package com.nornemex.datasrc.interfaces;

/**
 * A packet telling peers that there is no data for a subject.
 */
public interface DSNoData extends DSPacket
{
    String getSubject();
}
