package com.nornemex.legacydatasrc.replay;

import com.nornemex.legacydatasrc.DSDataImpl;
import com.nornemex.legacydatasrc.DSUpdateListener;
import com.nornemex.legacydatasrc.logging.packet.PacketLogEntry;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

@SuppressWarnings("deprecation")
@Deprecated
public class ReplayManager {
    protected Replayer replayer;
    protected static final int DS_DATAUPDATE = 1;
    protected static final int DS_DATAUPDATE2 = 8;
    protected DataInputStream in;
    protected String fileName;

    @Deprecated
    public void setFileName(String name) throws FileNotFoundException {
        fileName = name;
        in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
    }

    @Deprecated
    public void setReplayer(Replayer replayer) {
        this.replayer = replayer;
    }

    @Deprecated
    public void replay(DSUpdateListener updateListener) throws ReplayException {
        if (updateListener == null) {
            throw new ReplayException("No updateListener registered for replaying logs");
        }
        if (in == null) {
            if (fileName == null) {
                throw new ReplayException("ReplayManager has not been initialised");
            } else {
                throw new ReplayException("Could not locate file: " + fileName);
            }
        }
        try {
            // skip the header that a packet log file starts with
            byte[] header = new byte[80];
            // Marking lets a file without the 80-byte header be rewound, so its first bytes are
            // read as a log entry instead of being lost.
            in.mark(header.length);
            // The header is skipped only when all 80 bytes are read and they start with "DSBLog";
            // otherwise the stream goes back to the start.
            if (in.read(header) != header.length || !new String(header, 0, 6, "US-ASCII").equals("DSBLog")) {
                in.reset();
            }
        } catch (IOException e) {
            throw new ReplayException(e.toString());
        }
        while (true) {
            int code = 0;
            int len = 0;
            byte[] message = null;
            // each record: fixed-size log entry header, holding the packet type and length, then the payload
            byte[] logEntryBytes = new byte[PacketLogEntry.SIZE];
            try {
                // Replay stops when no more bytes can be read without blocking.
                if (in.available() == 0) {
                    break;
                }
                in.readFully(logEntryBytes);
                PacketLogEntry logEntry = new PacketLogEntry(logEntryBytes);
                code = logEntry.getType();
                // Type 0 entries carry no payload, whatever their length field holds.
                len = code == 0 ? 0 : logEntry.getLength();
                // A type of -1 stops the whole replay instead of skipping the record.
                if (code == -1) {
                    throw new ReplayException("Log packet type failure");
                }
                // With a zero length, message stays null and is passed on as null.
                if (len != 0) {
                    message = new byte[len];
                    in.readFully(message);
                }
                // Only types 1 and 8 are handed to the replayer. Other payloads are still read
                // above, so the next entry header lines up. setReplayer must have been called
                // first.
                switch (code) {
                    case DS_DATAUPDATE:
                        replayer.replay(logEntry, new DSDataImpl(null, message, false), updateListener);
                        break;
                    case DS_DATAUPDATE2:
                        // The second update type differs only in the true flag given to
                        // DSDataImpl.
                        replayer.replay(logEntry, new DSDataImpl(null, message, true), updateListener);
                        break;
                    default:
                        break;
                }
            } catch (IOException e) {
                // A file that ends partway through a record fails here and ends the replay.
                throw new ReplayException(e.toString());
            }
        }
    }

    @Deprecated
    public void replay(DSUpdateListener dsUpdateListener, String fileName) throws FileNotFoundException,
            ReplayException {
        // Each convenience call swaps in a new replayer and reopens the file before replaying.
        setReplayer(new ReplayerAllImpl());
        setFileName(fileName);
        replay(dsUpdateListener);
    }

    @Deprecated
    public void replayByDate(DSUpdateListener dsUpdateListener, String fileName, Date date)
            throws FileNotFoundException, ReplayException {
        setReplayer(new ReplayerByDateImpl(date));
        setFileName(fileName);
        replay(dsUpdateListener);
    }

    @Deprecated
    public void replayByFieldValue(DSUpdateListener dsUpdateListener, String fileName, int fieldNumber,
            String fieldValue) throws FileNotFoundException, ReplayException {
        setReplayer(new ReplayerByFieldValueImpl(fieldNumber, fieldValue));
        setFileName(fileName);
        replay(dsUpdateListener);
    }

    @Deprecated
    public void replaySelected(DSUpdateListener dsUpdateListener, String fileName, String symbol, int fieldNumber,
            String fieldValue) throws FileNotFoundException, ReplayException {
        setReplayer(new ReplayerSelectiveImpl(symbol, fieldNumber, fieldValue));
        setFileName(fileName);
        replay(dsUpdateListener);
    }

    @Deprecated
    public String getFileName() {
        return fileName;
    }
}
