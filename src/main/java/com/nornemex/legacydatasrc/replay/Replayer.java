/*
 * Strategy contract: each implementation decides whether a logged entry's data reaches the update
 * listener, and in what form.
 */
package com.nornemex.legacydatasrc.replay;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.legacydatasrc.DSUpdateListener;
import com.nornemex.legacydatasrc.logging.packet.PacketLogEntry;

@Deprecated
public interface Replayer {
    @Deprecated
    void replay(PacketLogEntry logEntry, DSData dsData, DSUpdateListener updateListener);
}
