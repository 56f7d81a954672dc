/*
 * Gives A a logging element that names a subsystem logger, the INFO level, a 1M limit and rotation
 * on startup. It checks that A uses that logger with an EventLogHandler that writes to the pattern
 * file. After A and B start and stop, each log line is split into level and message. The file must
 * hold the configuration and connection messages, only INFO, WARNING or SEVERE lines, and no FINE
 * line, while the old content must have moved to .1.
 */
package com.nornemex.legacydatasrc.logging.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornemex.legacydatasrc.LegacyDataSource;
import com.nornemex.legacydatasrc.LegacyLoopback;
import com.nornemex.testsupport.Loopback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class EventLogTest extends LegacyLoopback {
    @Test
    public void theDataSourceLogsNativeLinesToARotatingFileAtTheConfiguredLevel() throws Exception {
        // Filling the file with old beforehand shows where rotateLogOnStartup moves the earlier
        // content.
        File file = Loopback.file(tmp.getRoot(), "ds.log", "old\n");
        String subsystem = "com.nornemex.test.EventLogTest";
        LegacyDataSource a = create(Loopback.listening(port,
                "<logging subsystem=\"" + subsystem + "\" level=\"INFO\" default=\"true\" maxSize=\"1M\""
                + " rotateLogOnStartup=\"true\"><pattern patternString=\"" + file + "\"/></logging>", ""), FIELDS);
        Logger logger = Logger.getLogger(subsystem);
        try {
            assertEquals(logger, a.getLogger());
            assertTrue(logger.getHandlers()[0] instanceof EventLogHandler);
            startUp(a, create(Loopback.dialling(port, "", ""), FIELDS));
            // FINE is below the configured INFO level, so this line must not reach the file.
            logger.fine("not at the configured level");
        } finally {
            // Logger.getLogger returns one shared logger per name, so its handlers are removed
            // after stopping, which keeps later tests in this JVM from writing to this file.
            stopAll();
            for (Handler handler : logger.getHandlers()) {
                logger.removeHandler(handler);
            }
        }
        assertEquals("old", Files.readAllLines(new File(file + ".1").toPath()).get(0));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // A line is any prefix, then ' - Thread [', a name, a slash and a number, then ']: ', the
        // level, ': ' and the message; group 1 is the level and group 2 the message.
        Matcher line = Pattern.compile("(?m)^.+ - Thread \\[[^\\]]+/\\d+\\]: (\\S+): (.*)$").matcher(text);
        Set<String> levels = new HashSet<>();
        List<String> messages = new ArrayList<>();
        while (line.find()) {
            levels.add(line.group(1));
            messages.add(line.group(2));
        }
        assertTrue(messages.toString(), messages.contains("Configuring datasource A"));
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.startsWith("Connected to peer 2 on ")));
        // The levels are compared by their localized names, so the check holds in any default
        // locale.
        assertTrue(levels.toString(), Arrays.asList(Level.INFO.getLocalizedName(), Level.WARNING.getLocalizedName(),
                Level.SEVERE.getLocalizedName()).containsAll(levels));
        assertFalse(text, text.contains("not at the configured level"));
    }
}
