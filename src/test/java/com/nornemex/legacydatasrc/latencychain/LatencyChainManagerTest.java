/*
 * Each test sets A's latency chain to one Base64 mode and has B send two updates on /L: first
 * without field 40, then with it. The first must come back unchanged, and the second carries A's
 * marks. chain returns the second reply as number=value pairs joined by spaces. The tests match it
 * against patterns built from START and PLAIN_MARKS.
 */
package com.nornemex.legacydatasrc.latencychain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;
import com.nornemex.legacydatasrc.DSFactory;
import com.nornemex.legacydatasrc.LegacyDataSource;
import com.nornemex.legacydatasrc.LegacyLoopback;
import com.nornemex.testsupport.Loopback;
import com.nornemex.util.base64.Base64;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * B sends A an update that carries the initial time stamp; A, configured with the latency chain, relays it back,
 * so that B sees A's entry and exit marks.
 */
@SuppressWarnings("deprecation")
public class LatencyChainManagerTest extends LegacyLoopback {
    /**
     * START is one second before the class loads, a plain millisecond count that can go into a
     * regex unquoted; ENCODED is the same instant in LatencyChainBase64Impl's Base64 form.
     */
    private static final long START = System.currentTimeMillis() - 1000;
    private static final String ENCODED = LatencyChainBase64Impl.base64Encode(START);
    /**
     * Field 42 must hold A's two event names and field 41 two decimal numbers; the leading space
     * joins this pattern to the field 40 part.
     */
    private static final String PLAIN_MARKS = " 42=A_E,A_X 41=\\d+,\\d+"; // entry and exit, and their delays

    /** @return the fields of the update as B gets it back, as number=value in order */
    private String chain(String base64, String initialTimeStamp) throws Exception {
        LegacyDataSource a = create(Loopback.listening(port,
                "<latencyChainManager InitialTimeStampField=\"LTY_INIT_TS\" TimeStampListField=\"LTY_TS_LIST\""
                + " EventListField=\"LTY_EVENTS\" Base64=\"" + base64 + "\"/>", ""), FIELDS);
        LegacyDataSource b = create(Loopback.dialling(port, "", ""), FIELDS);
        a.addDSUpdateListener((peer, data) -> { // a received update cannot be sent: A relays a copy
            // The copy keeps the received subject and flags, takes the same 222 argument B uses,
            // and then gets every received field, field 40 included.
            DSData copy = DSFactory.createDSData(a, data.getSubject(), 222, data.getFlags());
            for (DSField field : data) {
                copy.addData(field);
            }
            copy.send();
        });
        Queue<String> seen = new ConcurrentLinkedQueue<>();
        b.addDSUpdateListener((peer, data) -> {
            StringBuilder text = new StringBuilder();
            for (DSField field : data) {
                // Fields are written in iteration order, so the patterns also check that 40 comes
                // before 42 and 42 before 41.
                text.append(field.getFieldInfo().getNumber()).append('=').append(field.getValue()).append(' ');
            }
            seen.add(text.toString().trim());
        });
        startUp(a, b);
        // The pass without field 40 is sent first, and the first reply polled must be that one.
        for (String initial : new String[] {null, initialTimeStamp}) {
            DSData data = DSFactory.createDSData(b, "/L", 222, 0x2030); // F_NONACTIVE: passes without a request
            data.addData(22, "1");
            if (initial != null) {
                data.addData(40, initial);
            }
            data.send();
        }
        Loopback.await("both updates back", () -> seen.size() == 2);
        // The unmarked reply is checked here; the second reply, the one with marks, is returned
        // for the test to match.
        assertEquals("without the initial time stamp, no marks", "22=1", seen.poll());
        return seen.poll();
    }

    private static void assertChain(String regex, String actual) {
        assertTrue(actual, actual.matches(regex));
    }

    @Test
    public void ignoreAddsPlainEntryAndExitMarks() throws Exception {
        // In ignore mode field 40 is the plain number it was sent as.
        assertChain("22=1 40=" + START + PLAIN_MARKS, chain("ignore", "" + START));
    }

    @Test
    public void detectDecodesABase64InitialTimeStampAndAddsPlainMarks() throws Exception {
        // In detect mode the Base64 stamp sent as field 40 comes back as the plain number START.
        assertChain("22=1 40=" + START + PLAIN_MARKS, chain("detect", ENCODED));
    }

    @Test
    public void decodeReadsABase64InitialTimeStampAndAddsPlainMarks() throws Exception {
        // In decode mode field 40 keeps its Base64 text, which is quoted because Base64 can
        // contain regex characters such as +.
        assertChain("22=1 40=" + Pattern.quote(ENCODED) + PLAIN_MARKS, chain("decode", ENCODED));
    }

    @Test
    public void encodeKeepsTheBase64InitialTimeStampAndAddsBase64Marks() throws Exception {
        String[] fields = chain("encode", ENCODED).split(" ");
        assertEquals("22=1 40=" + ENCODED, fields[0] + " " + fields[1]);
        // In encode mode fields 42 and 41 hold Base64 text; the substring drops the number, the
        // equals sign and one further character before decoding.
        assertEquals("A_E,A_X", Base64.getString(fields[2].substring("42=k".length())));
        assertChain("\\d+,\\d+", Base64.getString(fields[3].substring("41=k".length())));
    }
}
