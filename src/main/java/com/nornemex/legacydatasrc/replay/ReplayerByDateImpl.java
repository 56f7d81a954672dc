/*
 * Forwards logged packet entries to an update listener only when their time is at or after a
 * cutoff date. The cutoff is given directly or parsed from a string with a DateFormat class chosen
 * by name, falling back to a default SimpleDateFormat and to epoch zero when setup fails.
 */
package com.nornemex.legacydatasrc.replay;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.legacydatasrc.DSUpdateListener;
import com.nornemex.legacydatasrc.logging.packet.PacketLogEntry;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class ReplayerByDateImpl implements Replayer {
    protected Date date;

    @Deprecated
    public ReplayerByDateImpl(Date date) {
        this.date = date;
    }

    @Deprecated
    public ReplayerByDateImpl(String dateString, String dateFormatClassName) {
        DateFormat dateFormat;
        try {
            if (dateFormatClassName == null) {
                dateFormat = new SimpleDateFormat();
            } else {
                Class dateFormatClass = Class.forName(dateFormatClassName);
                Class supposedSuperClass = Class.forName("java.text.DateFormat");
                // A named class that is not a DateFormat subclass gets an error message and the
                // default format instead.
                if (supposedSuperClass.isAssignableFrom(dateFormatClass)) {
                    dateFormat = (DateFormat) dateFormatClass.newInstance();
                } else {
                    System.err.print(dateFormatClass.toString() + " is not a subclass of java.text.DateFormat");
                    dateFormat = new SimpleDateFormat();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            dateFormat = new SimpleDateFormat();
        }
        try {
            // A null string or unparseable text gives epoch zero, so every entry with a
            // non-negative time is replayed.
            date = dateString == null ? new Date(0L) : dateFormat.parse(dateString);
        } catch (ParseException e) {
            date = new Date(0L);
        }
    }

    @Override
    @Deprecated
    public void replay(PacketLogEntry logEntry, DSData data, DSUpdateListener updateListener) {
        // The comparison is inclusive: with a cutoff of 1000 ms, an entry at 1000 is forwarded and
        // one at 999 is not.
        if (logEntry.getTime() >= date.getTime()) {
            updateListener.receiveUpdate(logEntry.getId(), data);
        }
    }
}
