/*
 * Turns on packet logging on both DataSources and drives 24 updates from A to B. A's log is
 * limited by size and count and rotated on startup, and B's log is rotated by time. The binary log
 * files are then read back. records checks each file's fixed 80-byte header and reduces every
 * following record to its direction character and type number. The test then checks file sizes,
 * the limit on rotated files, and that several record types were logged in both directions.
 */
package com.nornemex.legacydatasrc.logging.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.legacydatasrc.DSFactory;
import com.nornemex.legacydatasrc.LegacyDataSource;
import com.nornemex.legacydatasrc.LegacyLoopback;
import com.nornemex.testsupport.Loopback;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class PacketLogTest extends LegacyLoopback {
    private static String packetLog(String attributes, File file) {
        return "<packetLog " + attributes + "><pattern patternType=\"text\" patternString=\"" + file
                + "\"/></packetLog>";
    }

    /** The direction and type of each record of a packet log file, after checking its header */
    private static List<String> records(File file, String app) throws IOException {
        List<String> records = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The header is 80 bytes padded with NUL characters, which are stripped before
            // comparing with the tag and application name.
            byte[] header = new byte[80];
            in.readFully(header);
            assertEquals(file + " header", "DSBLog packet v4 " + app,
                    new String(header, StandardCharsets.ISO_8859_1).replace("\0", ""));
            byte[] entry = new byte[PacketLogEntry.SIZE];
            // Reading goes on while bytes remain; a record cut short would make readFully throw
            // EOFException.
            while (in.available() > 0) {
                in.readFully(entry);
                PacketLogEntry logEntry = new PacketLogEntry(entry);
                records.add((char) logEntry.getDir() + "" + logEntry.getType());
                // A record of type 0 has no payload; any other type is followed by getLength()
                // payload bytes, which are skipped.
                in.skipBytes(logEntry.getType() == 0 ? 0 : logEntry.getLength());
            }
        }
        return records;
    }

    @Test
    public void packetsSentAndReceivedAreLoggedAndRotatedBySizeTimeAndOnStartup() throws Exception {
        // Because of rotateLogOnStartup, the existing old content must move to a.log.1 as soon as
        // A is created, before it starts.
        File aLog = Loopback.file(tmp.getRoot(), "a.log", "old");
        File bLog = new File(tmp.getRoot(), "b.log");
        LegacyDataSource a = create(Loopback.listening(port,
                packetLog("maxSize=\"1K\" count=\"2\" rotateLogOnStartup=\"true\"", aLog), ""), FIELDS);
        assertEquals("[old]", Files.readAllLines(new File(aLog + ".1").toPath()).toString());
        // 0.0002 hours is 720 ms, so b.log rotates by time within the test.
        LegacyDataSource b = create(Loopback.dialling(port, packetLog("cyclePeriod=\"0.0002\"", bLog), ""), FIELDS);
        AtomicInteger received = new AtomicInteger();
        b.addDSUpdateListener((peer, data) -> received.incrementAndGet());
        a.addDSRequestListener((peer, subjects) -> {
            // 24 updates per requested subject, each with a 40-character value and all on the
            // first subject, make enough traffic to fill a.log.2 beyond its header.
            for (int i = 0; i < 24 * subjects.length; i++) {
                DSData data = DSFactory.createDSData(a, subjects[0]);
                data.addData(22, "0123456789012345678901234567890123456789");
                data.sendToPeer(peer);
            }
        });
        startUp(a, b);
        b.getRequestDiscardOperations().requestObject("/PKT");
        Loopback.await("24 updates", () -> received.get() == 24);
        Loopback.await("b.log rotated by time", () -> new File(bLog + ".1").exists());
        // a.log.2 longer than the 80-byte header means at least two size rotations happened and
        // the older file holds records.
        Loopback.await("a.log rotated by size", () -> new File(aLog + ".2").length() > 80);
        stopAll(); // no more rotations while the files are read

        List<String> all = new ArrayList<>();
        for (String name : new String[] {aLog + ".2", aLog + ".1", aLog.getPath()}) {
            // Each file must stay within 1K plus a 200-byte allowance.
            assertTrue(name, new File(name).length() < 1024 + 200);
            all.addAll(records(new File(name), "A"));
        }
        // count=2 keeps no more than two rotated files, so a third never appears.
        assertFalse(new File(aLog + ".3").exists());
        // containsAll ignores repeats, so >8 appearing twice in the list only requires one such
        // record.
        assertTrue(all.toString(), all.containsAll(Arrays.asList("<5", ">5", "<3", ">8", ">8")));
        // Only the header and record layout of B's rotated file are checked.
        records(new File(bLog + ".1"), "B");
    }
}
