/*
 * Builds one packet log for the whole class and replays it in each test. writePacketLog starts A
 * with a packet log and B dialling it, sends three updates from B, and notes the time between the
 * first update and the other two. Each test then gives a new data source a replayManager of one
 * type and compares the updates it records, rendered by record(), with the expected list.
 */
package com.nornemex.legacydatasrc.replay;

import static org.junit.Assert.assertEquals;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;
import com.nornemex.legacydatasrc.DSFactory;
import com.nornemex.legacydatasrc.LegacyDataSource;
import com.nornemex.legacydatasrc.LegacyLoopback;
import com.nornemex.testsupport.Loopback;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** B sends A three updates; the packet log that A writes is replayed at start() by each replay type */
@SuppressWarnings("deprecation")
public class ReplayManagerTest extends LegacyLoopback {
    /**
     * A class rule, so the log and the folders made in writePacketLog last for every test in the
     * class.
     */
    @ClassRule
    public static TemporaryFolder logs = new TemporaryFolder();
    private static File log;
    /**
     * Set between the first update and the second, in MillisFormat, and used as the dateString of
     * the date replay.
     */
    private static String between;

    /** A DateFormat with the public no-arg constructor that dateFormatClass needs, in milliseconds */
    public static class MillisFormat extends SimpleDateFormat {
        public MillisFormat() {
            super("yyyy-MM-dd HH:mm:ss.SSS");
        }
    }

    private static void send(LegacyDataSource ds, String subject, String... numberValuePairs) {
        DSData data = DSFactory.createDSData(ds, subject, 222, 0x2030); // F_NONACTIVE: passes without a request
        // Reads the varargs as number, value pairs; an odd count makes numberValuePairs[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < numberValuePairs.length; i += 2) {
            data.addData(Integer.parseInt(numberValuePairs[i]), numberValuePairs[i + 1]);
        }
        data.send();
    }

    private static Queue<String> record(LegacyDataSource ds) {
        Queue<String> seen = new ConcurrentLinkedQueue<>();
        // The listener adds to a concurrent queue because Loopback.await polls it from the test
        // thread while updates arrive.
        ds.addDSUpdateListener((peer, data) -> {
            StringBuilder text = new StringBuilder(peer + " " + data.getSubject());
            for (DSField field : data) {
                String value = field.getValue();
                text.append(' ').append(field.getFieldInfo().getNumber()).append('=')
                        .append(value.length() > 20 ? value.length() + " chars" : value);
            }
            seen.add(text.toString());
        });
        return seen;
    }

    @BeforeClass
    public static void writePacketLog() throws Exception {
        log = new File(logs.getRoot(), "packet.log");
        int port = Loopback.freePort();
        LegacyDataSource a = create(logs.newFolder(), Loopback.listening(port,
                "<packetLog><pattern patternString=\"" + log.getPath() + "\"/></packetLog>", ""), FIELDS);
        LegacyDataSource b = null;
        try {
            b = create(logs.newFolder(), Loopback.dialling(port, "", ""), FIELDS);
            Queue<String> seen = record(a);
            startUp(a, b);
            send(b, "/R/1", "22", "1");
            Loopback.await("first update", () -> seen.size() == 1);
            // The 5 ms sleeps keep between strictly after /R/1 reached A and before /R/2 is sent,
            // even at millisecond precision.
            Thread.sleep(5);
            between = new MillisFormat().format(new Date());
            Thread.sleep(5);
            send(b, "/R/2", "22", "2", "25", "7");
            send(b, "/R/3", "22", "3", "25", "x".repeat(40000)); // a long frame
            Loopback.await("all updates", () -> seen.size() == 3);
        } finally {
            // b stays null if its create threw; A is stopped whatever fails.
            if (b != null) {
                b.stop();
            }
            a.stop();
        }
    }

    /** @return what C replays, as it takes B as a peer afterwards */
    private String replayThenAccept(String children) throws Exception {
        // C takes B as a peer only after its replay, so seen holds the replayed updates; B sends
        // nothing here.
        LegacyDataSource c = create(Loopback.listening(port, children, ""), FIELDS);
        LegacyDataSource b = create(Loopback.dialling(port, "", ""), FIELDS);
        Queue<String> seen = record(c);
        startUp(c, b);
        return seen.toString();
    }

    /** @return what C, which does not listen, replays before its start-up thread ends */
    private String replay(String attributes) throws Exception {
        // Port 0, with the replayManager as the only extra config, so C has no peer and stops
        // running once the replay ends; the await below waits for that before seen is read.
        LegacyDataSource c = create(Loopback.listening(0,
                "<replayManager fileName=\"" + log.getPath() + "\" " + attributes + "/>", ""), FIELDS);
        Queue<String> seen = record(c);
        c.start();
        Loopback.await("replay done", () -> !c.isRunning());
        return seen.toString();
    }

    @Test
    public void allReplaysTheDataSourcesPacketLogAndThenAcceptsPeers() throws Exception {
        // C's own packet log points at a copy, so what C logs cannot change the log the other
        // tests replay; with no fileName, replayType all reads that packet log.
        File copy = tmp.newFile();
        Files.copy(log.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertEquals("[2 /R/1 22=1, 2 /R/2 22=2 25=7, 2 /R/3 22=3 25=40000 chars]", replayThenAccept(
                "<packetLog><pattern patternString=\"" + copy + "\"/></packetLog><replayManager replayType=\"all\"/>"));
    }

    @Test
    public void aMissingLogIsReportedAndTheDataSourceStillAcceptsPeers() throws Exception {
        // The named file does not exist: nothing is replayed, yet startUp with B must still
        // succeed.
        assertEquals("[]", replayThenAccept("<replayManager fileName=\"" + new File(tmp.getRoot(), "none") + "\"/>"));
    }

    @Test
    public void dateReplaysWhatWasLoggedFromThatTime() throws Exception {
        // between lies after /R/1 and before /R/2, so only the later two updates come back.
        assertEquals("[2 /R/2 22=2 25=7, 2 /R/3 22=3 25=40000 chars]", replay("replayType=\"date\" dateString=\""
                + between + "\" dateFormatClass=\"" + MillisFormat.class.getName() + "\""));
    }

    @Test
    public void fieldValueReplaysWhatFollowsTheFirstUpdateWithThatValue() throws Exception {
        // /R/2 is the first update whose field 22 equals 2; only what was logged after it, /R/3,
        // is replayed.
        assertEquals("[2 /R/3 22=3 25=40000 chars]",
                replay("replayType=\"fieldValue\" fieldNum=\"22\" fieldVal=\"2\""));
    }

    @Test
    public void selectiveReplaysOnlyThatFieldOfThatSymbol() throws Exception {
        // Only field 25 of /R/2 comes back; its field 22 and the other subjects are left out.
        assertEquals("[2 /R/2 25=7]", replay("replayType=\"selective\" symbol=\"/R/2\" fieldNum=\"25\""));
    }
}
