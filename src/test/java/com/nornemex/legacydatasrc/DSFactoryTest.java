/*
 * Sends one message of each factory kind from A to B and checks the type, flags, field count and
 * field values that B receives. B first requests the eight subjects, and A sees that request
 * before anything is sent. /STAT is not among the requested subjects, yet its status still
 * arrives. Status and no-data go to their own listener callbacks rather than to updates, so B
 * records seven updates.
 */
package com.nornemex.legacydatasrc;

import static org.junit.Assert.assertEquals;

import com.nornemex.datasrc.interfaces.DSContainer;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSNews;
import com.nornemex.datasrc.interfaces.DSPage;
import com.nornemex.datasrc.interfaces.DSPermission;
import com.nornemex.datasrc.interfaces.DSRecord;
import com.nornemex.datasrc.interfaces.DSStory;

import java.util.Arrays;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class DSFactoryTest extends LegacyLoopback {

    @Test
    public void eachMessageKindCrossesTheWireIntact() throws Exception {
        Recorder ra = new Recorder();
        Recorder rb = new Recorder();
        LegacyDataSource[] ab = connect(ra, "", rb, "");
        LegacyDataSource a = ab[0];
        String[] subjects = {"/REC", "/PAGE", "/NEWS", "/STORY", "/CONT", "/PERM", "/GPERM", "/ND"};
        // A copy is passed, so the expected request text on the next line is built from the
        // untouched array.
        ab[1].getRequestDiscardOperations().requestObjects(subjects.clone());
        // The sends wait for the request, because an active peer drops updates for subjects it has
        // not requested.
        ra.await("request 0 " + Arrays.toString(subjects));

        // A 40000-character value checks that a long field comes through whole.
        char[] big = new char[40000];
        Arrays.fill(big, 'x');
        DSRecord rec = DSFactory.createDSRecord(a, "/REC");
        rec.addRecordData("BID", big);
        rec.addRecordData("NEG", "-");
        // The separator arrives as field -65536 with an empty value.
        rec.addDataSeparator();
        rec.send();
        DSPage page = DSFactory.createDSPage(a, 14, 64, "/PAGE", null, 0x1030);
        page.addPageRow(2, 3, "row");
        page.addPageField(5, "pf");
        page.send();
        DSNews news = DSFactory.createDSNews(a, "/NEWS", 0x30);
        news.setHeadline("head");
        news.setStoryCode("S1");
        news.addProductCodes(new String[] {"P1", "P2"});
        news.addCustomCode(9, "C9");
        news.send();
        DSStory story = DSFactory.createDSStory(a, "/STORY", 1);
        story.setStoryText("more text");
        story.send();
        DSContainer cont = DSFactory.createDSContainer(a, "/CONT");
        cont.addObject("/a");
        cont.removeObject("/b");
        cont.insertObject("/c", 7);
        cont.cleardownObjectsWithPrefix("/d");
        cont.send();
        DSPermission perm = DSFactory.createDSPermission(a, "/PERM", "key");
        perm.addPermissionData("ASK", "allow");
        perm.addPermissionSeparator();
        perm.send();
        DSPermission global = DSFactory.createGlobalDSPermission(a, "/GPERM", "gkey");
        global.addPermissionData("BID", 3);
        global.send();
        DSFactory.createDSNoData(a, "/ND", 1).send();
        DSFactory.createDSStatus(a, "/STAT", 5, 7, "stale").send();

        // Status and no-data are sent last; once both have arrived, the update count is checked.
        rb.await("status 0 /STAT 5 7 stale");
        rb.await("nodata 0 /ND 1");
        assertEquals(7, rb.updates.size());

        assertKind(rb.last("/REC"), 222, 0x30, 3);
        assertEquals(new String(big), rb.value("/REC", 22));
        assertEquals("-", rb.value("/REC", -30));
        assertEquals("", rb.value("/REC", -65536));
        assertKind(rb.last("/PAGE"), 221, 0x1030, 3);
        // Page fields are numbered row | column << 8. So 14 | 64 << 8 = 16398 and 2 | 3 << 8 =
        // 770, while page field 5 arrives as 0xC005 = 49157.
        assertEquals("218", rb.value("/PAGE", 14 | 64 << 8));
        assertEquals("row", rb.value("/PAGE", 2 | 3 << 8));
        assertEquals("pf", rb.value("/PAGE", 0xC005));
        assertKind(rb.last("/NEWS"), 223, 0x30, 4);
        assertEquals("head", rb.value("/NEWS", 0));
        assertEquals("S1", rb.value("/NEWS", 1));
        // Each product code is followed by a space, giving "P1 P2 ". Custom code 9 arrives in
        // field 209.
        assertEquals("P1 P2 ", rb.value("/NEWS", 100));
        assertEquals("C9 ", rb.value("/NEWS", 209));
        assertKind(rb.last("/STORY"), 224, 0x30, 1);
        assertEquals("more text", rb.value("/STORY", 1));
        DSData c = rb.last("/CONT");
        assertKind(c, 228, 0x30, 4);
        assertEquals("/a", rb.value("/CONT", 1));
        assertEquals("/b", rb.value("/CONT", 2));
        assertEquals("/c", rb.value("/CONT", 7));
        // The inserted object sits at field 7, its position, with flags 1. The added object has
        // flags 0, and the cleardown prefix lands in field 4.
        assertEquals(1, c.getFieldByFieldNumber(7).getFlags());
        assertEquals(0, c.getFieldByFieldNumber(1).getFlags());
        assertEquals("/d", rb.value("/CONT", 4));
        assertKind(rb.last("/PERM"), 230, 0x30, 3);
        assertEquals("key", rb.value("/PERM", 1));
        assertEquals("allow", rb.value("/PERM", 25));
        assertEquals("", rb.value("/PERM", -65536));
        // The global permission carries flags 0x100 rather than 0x30, and the int 3 arrives as the
        // text "3".
        assertKind(rb.last("/GPERM"), 230, 0x100, 2);
        assertEquals("gkey", rb.value("/GPERM", 1));
        assertEquals("3", rb.value("/GPERM", 22));
    }

    /**
     * Each message starts with the subject so that a failure shows which message was wrong.
     */
    private static void assertKind(DSData data, int type, int flags, int count) {
        assertEquals(data.getSubject() + " type", type, data.getType());
        assertEquals(data.getSubject() + " flags", flags, data.getFlags());
        assertEquals(data.getSubject() + " count", count, data.count());
    }
}
