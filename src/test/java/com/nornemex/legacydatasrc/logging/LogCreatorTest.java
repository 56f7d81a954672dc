/*
 * Checks how LogCreator reads its text settings through an empty anonymous subclass: a size with a
 * unit suffix, a cycle period in hours, a time of day for a rotation, a file count and a name
 * pattern. Bad values are accepted by the constructor and only rejected with
 * IllegalArgumentException when a getter reads them, which the last test relies on.
 */
package com.nornemex.legacydatasrc.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.junit.Test;

/** The syntax of maxSize, cyclePeriod, cycleTime, count and pattern that the packet and event logs rest on */
@SuppressWarnings("deprecation")
public class LogCreatorTest {
    private static final long HOUR = 3600000;

    private static LogCreator creator(String maxSize, String cyclePeriod, String cycleTime, String count,
            String patternType) {
        // The name pattern is fixed to 'x'yyyy, so a date-type file name is the letter x followed
        // by the year.
        return new LogCreator(null, "app", maxSize, cyclePeriod, cycleTime, count, null, patternType, "'x'yyyy") {
        };
    }

    @Test
    public void valuesAndDefaults() {
        LogCreator set = creator("3k", "0.5", null, "", "date");
        // 3k is 3 × 1024 = 3072 bytes, a period of 0.5 hours is 1800000 ms, an empty count gives
        // one file, and the name is the pattern formatted with today's date.
        assertEquals(3 * 1024 + " " + HOUR / 2 + " 1 " + new SimpleDateFormat("'x'yyyy").format(new Date()), set
                .getMaxSize() + " " + set.getCyclePeriodMs() + " " + set.getNumberOfFiles() + " " + set.getFileName());
        // With neither cycle time nor period set, the first rotation is 24 hours away.
        assertEquals(24 * HOUR, creator(null, null, null, null, null).getTimeToFirstCycleMs());
    }

    @Test
    public void cycleTimeIsTheTimeOfDayOfOneRotationAndTheOthersFollowEveryPeriod() {
        // Two hours and two minutes ahead, cut to whole minutes, falls 60 to 120 seconds past the
        // two-hour mark, which the bounds check with slack below.
        String inTwoHours = LocalTime.now().plusHours(2).plusMinutes(2).format(DateTimeFormatter.ofPattern("HH:mm"));
        long daily = creator(null, "24", inTwoHours, null, null).getTimeToFirstCycleMs() - 2 * HOUR;
        assertTrue(daily + " ms", daily > 30000 && daily <= 120000); // 1 to 2 minutes after two hours from now
        // With an hourly period the next rotation is that same minute in the coming hour, which is
        // also 1 to 2 minutes away.
        long hourly = creator(null, "1", inTwoHours, null, null).getTimeToFirstCycleMs();
        assertTrue(hourly + " ms", hourly > 30000 && hourly <= 120000);
    }

    @Test
    public void aValueOutsideTheSyntaxIsRefused() {
        LogCreator bad = creator("-1", "0", null, "-1", "regex");
        // Each getter is wrapped as a Runnable so the loop can require every one, including the
        // hour 25, to throw.
        Runnable[] gets = {bad::getMaxSize, bad::getCyclePeriodMs, bad::getNumberOfFiles, bad::getFileName,
            creator(null, null, "25:00", null, null)::getTimeToFirstCycleMs};
        for (int i = 0; i < gets.length; i++) {
            try {
                gets[i].run();
                fail("accepted, value " + i);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
