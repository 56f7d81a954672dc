/*
 * Replay strategy that suppresses entries until one carries a given field number with a given
 * value, then forwards every later entry unchanged. The switch is one-way state held on the
 * instance and is never cleared here, so matching starts again only with a new instance.
 */
package com.nornemex.legacydatasrc.replay;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;
import com.nornemex.legacydatasrc.DSUpdateListener;
import com.nornemex.legacydatasrc.logging.packet.PacketLogEntry;

import java.util.Iterator;

@Deprecated
public class ReplayerByFieldValueImpl implements Replayer {
    protected int fieldNumber;
    protected String fieldValue;
    /**
     * Set once the pair is seen; from then on each call skips the field scan and forwards.
     */
    private boolean pairFound = false;

    @Deprecated
    public ReplayerByFieldValueImpl(int fieldNumber, String fieldValue) {
        this.fieldNumber = fieldNumber;
        this.fieldValue = fieldValue;
    }

    @Override
    @Deprecated
    public void replay(PacketLogEntry logEntry, DSData data, DSUpdateListener updateListener) {
        // forward only the updates that follow the one containing the field/value pair
        if (!pairFound) {
            Iterator i = data.iterator();
            while (i.hasNext()) {
                DSField f = (DSField) i.next();
                // Numbers compare as ints and the value by equals against the configured string,
                // so field 3 matches only if its value equals exactly "10" when "10" is
                // configured.
                if (f.getFieldInfo().getNumber() == fieldNumber && f.getValue().equals(fieldValue)) {
                    pairFound = true;
                    break;
                }
            }
        } else {
            updateListener.receiveUpdate(logEntry.getId(), data);
        }

    }
}
