/*
 * Filtering replay strategy: for entries whose subject matches the configured symbol, it strips
 * every field failing the number and value test and forwards whatever remains. A null symbol, a
 * field number of 0 or a null value each acts as a wildcard.
 */
package com.nornemex.legacydatasrc.replay;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;
import com.nornemex.legacydatasrc.DSUpdateListener;
import com.nornemex.legacydatasrc.logging.packet.PacketLogEntry;

import java.util.Iterator;

@Deprecated
public class ReplayerSelectiveImpl implements Replayer {
    protected String symbol;
    protected int fieldNumber;
    protected String fieldValue;

    @Deprecated
    public ReplayerSelectiveImpl(String symbol, int fieldNumber, String fieldValue) {
        this.symbol = symbol;
        this.fieldNumber = fieldNumber;
        this.fieldValue = fieldValue;
    }

    @Override
    @Deprecated
    public void replay(PacketLogEntry logEntry, DSData data, DSUpdateListener updateListener) {
        if (symbol == null || symbol.equals(data.getSubject())) {
            Iterator i = data.iterator();
            for (DSField f = null; i.hasNext();) {
                f = (DSField) i.next();
                if ((fieldNumber == 0 || f.getFieldInfo().getNumber() == fieldNumber)
                        && (fieldValue == null || f.getValue().equals(fieldValue))) {
                    continue;
                }
                // Removal goes through the iterator, so the data object handed in by the caller
                // itself loses the field.
                i.remove();
            }

            // An entry left with no fields is dropped rather than sent empty; for example,
            // fieldNumber 5 on an entry lacking field 5 sends nothing.
            if (data.count() > 0) {
                updateListener.receiveUpdate(logEntry.getId(), data);
            }
        }
    }
}
