/*
 * Tests three logging pieces: QueueHandler keeps records in order until flushed, NativeFormatter's
 * output changes with its two flags, and NativeHandler hands formatted records to a callback. Each
 * test's logger is anonymous and cut off from parent handlers, so only the handler under test sees
 * the records.
 */
package com.nornemex.server.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class ServerLoggingTest {

    @Test
    public void queueHandlerHoldsRecordsInOrderUntilFlushed() {
        Logger logger = Logger.getAnonymousLogger();
        // Without this, records would also reach the root logger's console handler.
        logger.setUseParentHandlers(false);
        QueueHandler queue = new QueueHandler();
        logger.addHandler(queue);

        logger.info("first");
        logger.warning("second");

        // The records come back as Object[], so each is cast to LogRecord.
        Object[] records = queue.getLogRecords();
        assertEquals(2, records.length);
        assertEquals("first", ((LogRecord) records[0]).getMessage());
        assertEquals(Level.WARNING, ((LogRecord) records[1]).getLevel());

        // After flush the queue is expected to be empty.
        queue.flush();
        assertEquals(0, queue.getLogRecords().length);
    }

    @Test
    public void nativeFormatterWritesTimeStampThreadAndLevel() {
        LogRecord record = new LogRecord(Level.WARNING, "disk {0} full");
        record.setParameters(new Object[] {"C"});
        record.setMillis(1234567890123L);
        Thread thread = Thread.currentThread();
        // The expected stamp is built with the same pattern in the default time zone, so the test
        // does not depend on where it runs.
        String stamp = new SimpleDateFormat("MMM dd HH:mm:ss.SSS Z").format(new Date(1234567890123L));

        // With both flags the stamp is followed by " - " and the level name; with the second flag
        // false the stamp is followed by ": " and no level. In both, {0} becomes "C".
        assertEquals(stamp + " - Thread [" + thread.getName() + "/" + thread.getId() + "]: "
                + Level.WARNING.getLocalizedName() + ": disk C full" + System.lineSeparator(),
                new NativeFormatter(true, true).format(record));
        assertEquals(stamp + ": Thread [" + thread.getName() + "/" + thread.getId() + "]: disk C full"
                + System.lineSeparator(), new NativeFormatter(true, false).format(record));
    }

    @Test
    public void nativeFormatterAppendsStackTraceAfterTheLine() {
        // The no-argument formatter is expected to start the line with the thread, with no time
        // stamp.
        LogRecord record = new LogRecord(ServerLevel.ERROR_LEVEL, "failed");
        record.setThrown(new IllegalStateException("broken"));

        String line = new NativeFormatter().format(record);

        assertTrue(line.startsWith("Thread [" + Thread.currentThread().getName() + "/"));
        // The thrown exception follows the message line, with its frames indented by a tab.
        assertTrue(line.contains("]: failed" + System.lineSeparator()
                + "java.lang.IllegalStateException: broken" + System.lineSeparator() + "\tat "));
    }

    @Test
    public void nativeHandlerPassesOnlyRecordsAtItsLevelToTheHost() {
        List<String> printed = new ArrayList<>();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        // Level ALL lets every record through the logger, so only the handler decides what reaches
        // the callback.
        logger.setLevel(Level.ALL);
        // trim drops the line separator the formatter appends; the test expects only the notify
        // record, reported with 4, to get through.
        logger.addHandler(new NativeHandler((message, level) -> printed.add(level + " " + message.trim()), 4));

        logger.log(ServerLevel.DEBUG_LEVEL, "debug");
        logger.log(ServerLevel.INFO_LEVEL, "info");
        logger.log(ServerLevel.NOTIFY_LEVEL, "notify");

        assertEquals(1, printed.size());
        assertTrue(printed.get(0), printed.get(0).startsWith("4 ") && printed.get(0).endsWith("notify"));
    }
}
