/*
 * Checks that alerts built by DSAlertFactory and by StatefulVendorAcker reach the peer as type 222
 * updates, with each part in its own numbered field. It also checks that the acker keeps state per
 * symbol: a repeated nack or ack for the same symbol returns null instead of a second alert. The
 * first test reads B's updates in arrival order: the factory alert, then the nack, then the ack.
 * The second test checks that once a nack has been acked, the symbol can be nacked again.
 */
package com.nornemex.legacydatasrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.nornemex.datasrc.interfaces.DSAlert;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.testsupport.Loopback;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class DSAlertFactoryTest extends LegacyLoopback {

    @Test
    public void alertsFromTheFactoryAndTheVendorAckerReachThePeer() throws Exception {
        Recorder rb = new Recorder();
        LegacyDataSource a = connect(new Recorder(), "", rb, "")[0];

        DSAlert alert = DSAlertFactory.createDSAlert(a, AlertSeverity.CRITICAL, "feed", "Feed down", "E1", "no ticks", 1234L);
        alert.addDSAlertUserField(a.getFieldManager().getFieldByName("BID"), "9");
        alert.send();
        // With " " as the text, createDSAlert returns null, so no alert is sent and the update
        // count stays at three.
        assertNull(DSAlertFactory.createDSAlert(a, AlertSeverity.INFO, "feed", " "));

        StatefulVendorAcker acker = new StatefulVendorAcker(a, "vendor", "Vend");
        acker.vendorackSetNack("SYM", "5", "F.SYM", "timeout", "no reply").send();
        // Although no alert comes back, this second nack still counts: the later cancel reports
        // the nacked range as 5 to 6.
        assertNull("second nack", acker.vendorackSetNack("SYM", "6", "F.SYM", null, null));
        acker.vendorackSetAck("SYM", "7", "F.SYM").send();
        assertNull("second ack", acker.vendorackSetAck("SYM", "8", "F.SYM"));

        Loopback.await("3 alerts", () -> rb.updates.size() == 3);
        DSData got = rb.last("/ALERT/feed");
        assertEquals(222, got.getType());
        assertEquals(0x3030, got.getFlags());
        // values joins the fields in the order given. Field 0 holds the 1234 time, field 1 holds 3
        // for CRITICAL, and field 22 holds the user field BID set to "9".
        assertEquals("1234 3 feed Feed down E1 no ticks 9", values(got, 0, 1, 3, 4, 2, 5, 22));

        DSData nack = rb.updates.get(1);
        assertEquals("/ALERT/vendor", nack.getSubject());
        assertEquals("2 VendorNack no reply timeout SYM 5 F.SYM Vend", values(nack, 1, 2, 64, 65, 61, 62, 63, 60));
        DSData ack = rb.updates.get(2);
        // Field 66 holds the first nacked seqnum (5), field 67 the last (6) and field 68 the
        // acking seqnum (7).
        assertEquals("2 VendorNackCancel SYM 5 6 7 F.SYM Vend", values(ack, 1, 2, 61, 66, 67, 68, 63, 60));
        assertEquals("Vendor (Vend) cancelling alert for SYM (seqnum 5 - 6) since ack for 7 received.",
            ack.getFieldByFieldNumber(4).getValue());
    }

    /**
     * Joins the values of the given field numbers with single spaces, keeping the argument order.
     */
    private static String values(DSData data, int... numbers) {
        StringBuilder s = new StringBuilder();
        for (int n : numbers) {
            s.append(s.length() == 0 ? "" : " ").append(data.getFieldByFieldNumber(n).getValue());
        }
        return s.toString();
    }

    @Test
    public void aSymbolNackedAgainAfterItsAckRaisesANewAlertThatTheNextAckCancels() throws Exception {
        // The acker's data source is never started; the test only checks whether each call returns
        // an alert.
        StatefulVendorAcker acker = new StatefulVendorAcker(create(Loopback.listening(port, "", ""), FIELDS), "vendor", "Vend");
        acker.vendorackSetNack("SYM", "5", "F.SYM", null, null);
        acker.vendorackSetAck("SYM", "6", "F.SYM");
        // The ack at 6 cleared the nack state for SYM, so nack 7 opens a new alert and ack 8 is
        // needed to cancel it.
        assertNotNull("nack after ack", acker.vendorackSetNack("SYM", "7", "F.SYM", null, null));
        assertNotNull("ack after that", acker.vendorackSetAck("SYM", "8", "F.SYM"));
    }
}
