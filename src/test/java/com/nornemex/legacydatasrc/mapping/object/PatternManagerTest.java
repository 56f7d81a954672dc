/*
 * Checks that a PatternManager maps subject names with * wildcards. One test runs over a live
 * loopback connection, where A maps its outgoing subjects and maps incoming ones back. The others
 * call mapName and reverseMapName directly. In the live test both sides answer any request with an
 * update and record what they see, so each record shows the names as that side knows them.
 */
package com.nornemex.legacydatasrc.mapping.object;

import static org.junit.Assert.assertEquals;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.legacydatasrc.DSFactory;
import com.nornemex.legacydatasrc.LegacyDataSource;
import com.nornemex.legacydatasrc.LegacyLoopback;
import com.nornemex.testsupport.Loopback;

import java.util.Queue;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class PatternManagerTest extends LegacyLoopback {
    /** Each side answers a request with an update on the subject it was asked for, and records what it sees */
    private static Queue<String> answerAndRecord(LegacyDataSource ds) {
        Queue<String> seen = new ConcurrentLinkedQueue<>();
        ds.addDSRequestListener((peer, subjects) -> {
            for (String subject : subjects) {
                seen.add("request " + subject);
                // The update goes out on the subject as received, so on A it passes through the
                // mapping again.
                DSData data = DSFactory.createDSData(ds, subject);
                data.addData(22, "1");
                data.sendToPeer(peer);
            }
        });
        ds.addDSUpdateListener((peer, data) -> seen.add("update " + data.getSubject()));
        return seen;
    }

    @Test
    public void outgoingSubjectsAreMappedAndIncomingOnesMappedBack() throws Exception {
        LegacyDataSource a = create(Loopback.listening(port,
                "<patternManager><pattern from=\"/LOCAL/*\" to=\"/WIRE/*\"/></patternManager>", ""), FIELDS);
        LegacyDataSource b = create(Loopback.dialling(port, "", ""), FIELDS);
        Queue<String> seenByA = answerAndRecord(a);
        Queue<String> seenByB = answerAndRecord(b);
        startUp(a, b);

        // A asks for /LOCAL/A, which travels as /WIRE/A; B asks for /WIRE/B, which A sees as
        // /LOCAL/B.
        a.getRequestDiscardOperations().requestObject("/LOCAL/A");
        b.getRequestDiscardOperations().requestObject("/WIRE/B");
        Loopback.await("both updates", () -> seenByA.size() == 2 && seenByB.size() == 2);

        // The TreeSet sorts the entries, so the order of requests and updates does not matter; B
        // sees only /WIRE names and A only /LOCAL names.
        assertEquals("[request /LOCAL/B, update /LOCAL/A]", new TreeSet<>(seenByA).toString());
        assertEquals("[request /WIRE/A, update /WIRE/B]", new TreeSet<>(seenByB).toString());
    }

    @Test
    public void eachKindOfPatternMapsItsMatchesOnlyAndMapsThemBack() {
        PatternManager manager = new PatternManager();
        manager.addPattern(new Pattern("/EXACT", "/OTHER"));
        manager.addPattern(new Pattern("*.L", "*.W"));
        manager.addPattern(new Pattern("/P/*.X", "/Q/*/Y"));
        manager.addPattern(new Pattern("/PRE/*", "/WIRE/*"));
        // Names pair by index with their mappings, covering exact, suffix, prefix with a changed
        // suffix, and plain prefix; the last four match no pattern (for example /EXACT/x is not
        // exact, /P.X lacks /P/) and pass through unchanged both ways.
        String[] names = {"/EXACT", "ABC.L", "/P/abc.X", "/PRE/x", "/EXACT/x", "/P.X", "/PRE", "/none"};
        String[] mapped = {"/OTHER", "ABC.W", "/Q/abc/Y", "/WIRE/x", "/EXACT/x", "/P.X", "/PRE", "/none"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(mapped[i], manager.mapName(names[i]));
            assertEquals(names[i], manager.reverseMapName(mapped[i]));
        }
        PatternManager all = new PatternManager();
        // A lone * matches any name, and the mapping puts /ALL in front of it.
        all.addPattern(new Pattern("*", "/ALL*"));
        assertEquals("/ALL/x", all.mapName("/x"));
        assertEquals("/x", all.reverseMapName("/ALL/x"));
    }

    @Test
    public void aNameShorterThanPrefixAndPostfixTogetherIsNotMapped() {
        PatternManager manager = new PatternManager();
        // A*A needs at least two characters, so the single character A is returned unchanged
        // rather than letting prefix and postfix overlap.
        manager.addPattern(new Pattern("A*A", "B*"));
        assertEquals("A", manager.mapName("A"));
    }
}
