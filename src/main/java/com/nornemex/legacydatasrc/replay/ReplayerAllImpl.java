/*
 * Simplest replay strategy: each entry's data goes unchanged to the listener, keyed by the log
 * entry's id, with no filtering or state.
 */
package com.nornemex.legacydatasrc.replay;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.legacydatasrc.DSUpdateListener;
import com.nornemex.legacydatasrc.logging.packet.PacketLogEntry;

@Deprecated
public class ReplayerAllImpl implements Replayer {
    @Override
    @Deprecated
    public void replay(PacketLogEntry logEntry, DSData data, DSUpdateListener updateListener) {
        updateListener.receiveUpdate(logEntry.getId(), data);
    }
}
