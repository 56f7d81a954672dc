/*
 * Exercises the logging package: a rotating handler, a monthly rotating handler, a single-line
 * formatter and the default logging configurer. Private handler fields are set by reflection to
 * simulate elapsed time without waiting. The configurer test changes global LogManager state and a
 * system property and restores both in finally.
 */
package com.nornemex.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogHandlersTest {

    private static final String CONFIG_FILE_PROPERTY = "java.util.logging.config.file";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Both helpers use UTF-8, so the text written and the text read back compare exactly.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(String path, String text) throws IOException {
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static LogRecord record(String message) {
        LogRecord record = new LogRecord(Level.INFO, message);
        // The logger name gives the formatter the "[test.logger]" field that later assertions look
        // for.
        record.setLoggerName("test.logger");
        return record;
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField searches only the object's own class, so the named field must be
        // declared directly on the handler's class, not inherited.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A monthly logger on log that has logged "last month" and holds month as its current month */
    private static MonthlyRotateLogger monthlyLoggerThatLoggedIn(Date month, File log) throws Exception {
        MonthlyRotateLogger handler = new MonthlyRotateLogger(log.getPath());
        handler.setFormatter(new SimpleSingleLineFormatter());
        // The first publish must come before currentDate is changed, so the record is written
        // under the real month and the next publish sees a month change.
        handler.publish(record("last month"));
        setField(handler, "currentDate", month);
        return handler;
    }

    @Test
    public void rotateHandlerRotatesOnStartupAndKeepsCountFiles() throws Exception {
        File log = new File(temp.getRoot(), "app.log");
        write(log.getPath(), "current\n");
        write(log + ".1", "older\n");
        write(log + ".2", "oldest\n");

        // With these arguments the handler is expected to shift the existing files on open.
        // app.log becomes .1, the old .1 becomes .2, and the old .2 is discarded.
        ConfigurableRotateLogHandler handler = new ConfigurableRotateLogHandler(log.getPath(), 1, 3, true, true);
        handler.setFormatter(new SimpleSingleLineFormatter());
        handler.publish(record("fresh"));
        handler.close();

        assertTrue(read(log).contains("[INFO] fresh"));
        assertEquals("current\n", read(new File(log + ".1")));
        assertEquals("older\n", read(new File(log + ".2")));
        // The count of three includes the active log itself: app.log, .1 and .2.
        assertFalse("only 3 files are kept", new File(log + ".3").exists());
    }

    @Test
    public void rotateHandlerRotatesWhenPeriodHasPassedAndKeepsItsFormatter() throws Exception {
        File log = new File(temp.getRoot(), "timed.log");
        ConfigurableRotateLogHandler handler = new ConfigurableRotateLogHandler(log.getPath(), 1, 2);
        handler.setFormatter(new SimpleSingleLineFormatter());
        handler.publish(record("before rotation"));
        setField(handler, "lastRotateTime", 0L); // the one-hour period is over
        // This publish must rotate before writing, so only the new record lands in the fresh file.
        // The "[test.logger]" check shows the formatter set earlier still applies after rotation.
        handler.publish(record("after rotation"));
        handler.close();

        String rotated = read(new File(log + ".1"));
        String current = read(log);
        assertTrue(rotated.contains("before rotation") && !rotated.contains("after rotation"));
        assertTrue(current.contains("[test.logger]") && current.contains("after rotation"));
    }

    @Test
    public void monthlyLoggerRenamesLogWithPreviousMonthWhenMonthChanges() throws Exception {
        File log = new File(temp.getRoot(), "monthly.log");
        // Forty days back always falls in an earlier calendar month, because no month is longer
        // than 31 days.
        Date lastMonth = new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        MonthlyRotateLogger handler = monthlyLoggerThatLoggedIn(lastMonth, log);
        handler.publish(record("this month"));
        handler.close();

        // The archive is named after the month that was left, using its full name in the default
        // locale.
        File renamed = new File(log.getPath() + "." + new SimpleDateFormat("MMMM").format(lastMonth));
        assertTrue(read(renamed).contains("last month"));
        assertTrue(read(log).contains("this month") && !read(log).contains("last month"));
    }

    @Test
    public void singleLineFormatterWritesFieldsAndStackTraceOfCause() {
        LogRecord record = record("value {0}");
        record.setParameters(new Object[] {42});
        record.setLevel(Level.WARNING);
        record.setThreadID(7);
        record.setMillis(1000L);
        SimpleSingleLineFormatter formatter = new SimpleSingleLineFormatter();
        // The expected line is the record time as Date.toString, then logger name, thread id and
        // level in brackets. After that comes the message with {0} replaced by the parameter, and
        // a newline.
        assertEquals(new Date(1000L) + " [test.logger] [7] [WARNING] value 42\n", formatter.format(record));

        record.setThrown(new RuntimeException("outer", new IllegalStateException("inner")));
        String withTrace = formatter.format(record);
        // The stack trace starts right after the message line, and the cause is printed with a
        // "Caused by:" header.
        assertTrue(withTrace.startsWith(new Date(1000L) + " [test.logger] [7] [WARNING] value 42\n"
                + "java.lang.RuntimeException: outer\n\tat "));
        assertTrue(withTrace.contains("\nCaused by: java.lang.IllegalStateException: inner\n\tat "));
    }

    @Test
    public void defaultLoggingConfigurerExtractsAndAppliesConfigurationOnlyWhenNoneIsSet() throws Exception {
        // Skips the test when the JVM was started with its own logging config file, since the test
        // depends on none being set.
        Assume.assumeTrue(System.getProperty(CONFIG_FILE_PROPERTY) == null);
        File config = new File(temp.getRoot(), "conf/logging.properties");
        File logDir = new File(temp.getRoot(), "logs");
        try {
            // Expected effects: the classpath resource is copied to the config path, with its conf
            // folder created, and the log folder is created. The property is pointed at the copied
            // file.
            DefaultLoggingConfigurer.setDefaultLoggingConfigurationIfNoneSet(logDir.getPath(), config.getPath(),
                    "/com/nornemex/util/logging/default-logging.properties");
            assertTrue(read(config).contains("com.nornemex.test.level=FINE"));
            assertTrue(logDir.isDirectory());
            assertEquals(config.getPath(), System.getProperty(CONFIG_FILE_PROPERTY));
            // The FINE level comes from the copied resource, which shows the configuration was
            // actually loaded into the LogManager.
            assertEquals(Level.FINE, Logger.getLogger("com.nornemex.test").getLevel());

            // a configuration is set now: a second call changes nothing
            File other = new File(temp.getRoot(), "other.properties");
            // The two-argument overload must also do nothing once the property is set.
            DefaultLoggingConfigurer.setDefaultLoggingConfigurationIfNoneSet(other.getPath(),
                    "/com/nornemex/util/logging/default-logging.properties");
            assertFalse(other.exists());
        } finally {
            System.clearProperty(CONFIG_FILE_PROPERTY);
            // With the property cleared, readConfiguration falls back to the default
            // configuration, which drops the FINE level checked below.
            LogManager.getLogManager().readConfiguration();
        }
        assertNull(Logger.getLogger("com.nornemex.test").getLevel());
    }

    @Test
    public void monthlyLoggerKeepsTheLogWhenItCannotBeRenamed() throws Exception {
        File log = new File(temp.getRoot(), "kept.log");
        Date lastMonth = new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        MonthlyRotateLogger handler = monthlyLoggerThatLoggedIn(lastMonth, log);
        File archive = new File(log.getPath() + "." + new SimpleDateFormat("MMMM").format(lastMonth));
        // A non-empty folder under the archive name makes the rename fail. The handler is then
        // expected to keep appending to the original log.
        assertTrue(new File(archive, "taken").mkdirs()); // a folder that is not empty takes the archive's name
        handler.publish(record("this month"));
        handler.close();

        assertTrue(read(log).contains("last month") && read(log).contains("this month"));
    }
}
