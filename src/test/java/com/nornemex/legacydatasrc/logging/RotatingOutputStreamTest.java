/*
 * Writes to a RotatingOutputStream while a timed rotation falls due in the middle of a record. It
 * checks that the rotation waits for the flush, moving the whole line to the .1 file and leaving
 * the live file empty. Errors reported through the callback are collected and must stay empty.
 */
package com.nornemex.legacydatasrc.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

@SuppressWarnings("deprecation")
public class RotatingOutputStreamTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aTimedRotationWaitsForTheFlushSoThatNoRecordIsSplit() throws Exception {
        File log = new File(tmp.getRoot(), "t.log");
        List<String> errors = new ArrayList<>();
        try (RotatingOutputStream out = new RotatingOutputStream((level, message) -> errors.add(message),
                log.getPath(), 2, false, 200, 60000)) {
            out.write("half".getBytes(StandardCharsets.ISO_8859_1));
            // The sleep lets the timed rotation fall due while only half the record has been
            // written.
            Thread.sleep(500);
            assertFalse("rotated before the flush", new File(log + ".1").exists());
            out.write(" whole".getBytes(StandardCharsets.ISO_8859_1));
            // The flush completes the record and lets the pending rotation happen, so .1 holds the
            // whole line and t.log starts out empty.
            out.flush();
            assertEquals("[half whole]", Files.readAllLines(new File(log + ".1").toPath()).toString());
            assertEquals(0, log.length());
        }
        assertTrue(errors.toString(), errors.isEmpty());
    }
}
