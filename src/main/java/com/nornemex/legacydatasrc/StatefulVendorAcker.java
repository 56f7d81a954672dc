package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSAlert;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class StatefulVendorAcker
{
    private String vendorName         = "";
    private String component          = "";
    private LegacyDataSource dataSource;
    /**
     * Keyed by symbol name; values are VendorNackStatus. A first sequence number of "-1" means the
     * symbol has been acked since its last nack. A missing entry means it was never nacked or was
     * removed.
     */
    private Map offeringNameToFirstNackSequenceNum = new HashMap();
    @Deprecated
    private class VendorNackStatus
    {
        private String firstNackSequenceNumber;
        private String lastNackSequenceNumber = null;

        public VendorNackStatus(String firstNackSequenceNumber)
        {
            this.firstNackSequenceNumber = firstNackSequenceNumber;
        }

        public void setLatestNackSequenceNumber(String nackSequenceNumber)
        {
            this.lastNackSequenceNumber = nackSequenceNumber;
        }

        public String getFirstNackSequenceNumber()
        {
            return this.firstNackSequenceNumber;
        }

        public String getLastNackSequenceNumber()
        {
            // With only one nack in the run, the last number equals the first. For example, a
            // single nack at "17" is reported as "17 - 17". The fallback is stored, so later calls
            // return the same value.
            if (lastNackSequenceNumber == null)
            {
                lastNackSequenceNumber = firstNackSequenceNumber;
            }
            return lastNackSequenceNumber;
        }
    }

    public static final String VENDORACK_FIRST_NACK_SEQ_NUM = "VendorAckFirstNackSeqnum";
    public static final String VENDORACK_LAST_NACK_SEQ_NUM = "VendorAckLastNackSeqnum";
    public static final String VENDORACK_ACK_SEQ_NUM = "VendorAckSeqnum";
    public static final String VENDORACK_FEED_SYMBOL_NAME = "VendorAckFeedSymbolName";
    public static final String VENDORACK_NAME = "VendorName";
    public static final String VENDORACK_NACK_SEQ_NUM = "VendorNackSeqnum";
    public static final String VENDORACK_MESSAGE = "VendorMessage";
    public static final String VENDORACK_SYMBOL = "VendorAckSymbol";
    public static final String VENDORACK_FAILURE_REASON = "VendorFailureReason";
    private static final String VENDORACK_NACK_CANCEL = "VendorNackCancel";
    private static final String VENDORACK_NACK = "VendorNack";

    /**
     * Creates an acker for the given vendor.
     *
     * @param dataSource the DataSource used to create the alerts
     * @param component  the component name reported in the alerts
     * @param vendor     the name of the vendor
     *
     * @deprecated use {@link com.nornemex.datasrc.impl.AbstractStatefulVendorAcker}
     */
    @Deprecated
    public StatefulVendorAcker(LegacyDataSource dataSource, String component, String vendor)
    {
        this.dataSource    = dataSource;
        this.component     = component;
        this.vendorName    = vendor;
    }

    /**
     * Remove a symbol from this vendorack - This implies that we no longer care
     * about that symbol, and the sequence number state associated with it.
     *
     * @param symbolName name of the symbol to be removed from this vendor ack
     *
     * @deprecated use {@link com.nornemex.datasrc.impl.AbstractStatefulVendorAcker} using publish within a listener to the SymbolInfo for the symbol
     */
    @Deprecated
    public void vendorAckRemoveSymbol(String symbolName)
    {
        // After removal, an ack for this symbol returns no alert, and the next nack raises a fresh
        // alert.
        offeringNameToFirstNackSequenceNum.remove(symbolName);
    }

    /**
     * Report the fact that this symbol has been acked. Checks to see if there
     * was an associated alert for that symbol in NACK, and if so returns the
     * alert to be fired which informs the user that such a symbol has now been
     * validated.
     *
     * @param symbolName     name of the symbol that has been acked
     * @param sequenceNumber the sequence number of the vendor which has just been
     *                       acked.
     * @param feedSymbol     the feed symbol name of the vendor
     * @return the alert to be fired
     *
     * @deprecated use {@link com.nornemex.datasrc.impl.AbstractStatefulVendorAcker} using a {@link com.nornemex.datasrc.interfaces.VendorAckedSequenceListener} on setting the offering name passed in
     */
    @Deprecated
    public DSAlert vendorackSetAck(String symbolName, String sequenceNumber, String feedSymbol)
    {
        // Stays null when the symbol was never nacked, was removed, or was already acked since its
        // last nack.
        DSAlert result = null;

        // Only symbols with a recorded nack status can have their alert cancelled
        if (offeringNameToFirstNackSequenceNum.get(symbolName) != null)
        {
            VendorNackStatus vnStatus = (VendorNackStatus) offeringNameToFirstNackSequenceNum.get(symbolName);
            // "-1" marks a symbol whose nack alert has already been cancelled

            if (!vnStatus.getFirstNackSequenceNumber().equals("-1"))
            {
                StringBuffer msg = new StringBuffer("Vendor (");
                msg         = msg.append(vendorName);
                msg         = msg.append(") cancelling alert for ");
                msg         = msg.append(symbolName);
                msg         = msg.append(" (seqnum ");
                msg         = msg.append(vnStatus.getFirstNackSequenceNumber());
                msg         = msg.append(" - ");
                msg         = msg.append(vnStatus.getLastNackSequenceNumber());
                msg         = msg.append(") since ack for ");
                msg         = msg.append(sequenceNumber);
                msg         = msg.append(" received.");

                // The cancellation alert is raised with ERROR severity, the same as the nack alert
                // it cancels.
                result = new DSAlertImpl(dataSource, AlertSeverity.ERROR, component, msg.toString(), VENDORACK_NACK_CANCEL, null);
                result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_SYMBOL), symbolName);
                // Both the first and the last nack numbers of the run are reported, so the alert
                // covers the whole range that was acked.
                result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_FIRST_NACK_SEQ_NUM), vnStatus.getFirstNackSequenceNumber());
                result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_LAST_NACK_SEQ_NUM), vnStatus.getLastNackSequenceNumber());
                result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_ACK_SEQ_NUM), sequenceNumber);
                result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_FEED_SYMBOL_NAME), feedSymbol);
                result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_NAME), vendorName);

                // Mark the symbol as ok again by resetting the stored Nack Seq No
                vnStatus = new VendorNackStatus("-1");
                // Acks that arrive before the next nack now return null. The next nack starts a
                // new run and raises a new alert.
                offeringNameToFirstNackSequenceNum.put(symbolName, vnStatus);
            }
        }

        return result;
    }

    /**
     * Report the fact that this symbol has been Nacked. Checks to see if we
     * already have a NACK for that symbol. If not, an alert to be fired
     * informing the user that such a symbol has been nacked is returned.
     *
     * @param symbolName     name of symbol that has been nacked.
     * @param sequenceNumber the sequence number of the vendor which has just been
     *                       nacked.
     * @param feedSymbol     the symbol name of the vendor
     * @param failReason     the reason from the vendor for the nacked symbol
     * @param failMessage    the message from the vendor for the nacked symbol
     * @return the alert to be fired
     *
     * @deprecated use {@link com.nornemex.datasrc.impl.AbstractStatefulVendorAcker} using a {@link com.nornemex.datasrc.interfaces.VendorAckFailedSequenceListener} on setting the offering name passed in
     */
    @Deprecated
    public DSAlert vendorackSetNack(String symbolName, String sequenceNumber, String feedSymbol, String failReason, String failMessage)
    {
        DSAlert result     = null;
        // A nack whose sequence number is "-1" is stored as if the symbol had been acked. The next
        // nack then raises another alert, and an ack raises none.
        VendorNackStatus vnStatus = (VendorNackStatus) offeringNameToFirstNackSequenceNum.get(symbolName);

        // Only the first nack of a run raises an alert. Later nacks in the same run only move the
        // last sequence number, and the method returns null.
        if (vnStatus != null && !vnStatus.getFirstNackSequenceNumber().equals("-1"))
        {
            // This symbol has already been nacked, and not acked since, so just record the latest
            // sequence number upon which a nack has been had for this vendor.
            // Only one alert is raised per symbol.

            vnStatus.setLatestNackSequenceNumber(sequenceNumber);
        }
        else
        {
            // This is the first time we've seen this nack for this symbol since it was last acked,
            // so set the nack status
            // and create a new alert for the user to be aware of.

            vnStatus     = new VendorNackStatus(sequenceNumber);
            offeringNameToFirstNackSequenceNum.put(symbolName, vnStatus);

            StringBuffer buf = new StringBuffer("Vendor (");
            buf        = buf.append(vendorName);
            buf        = buf.append(") alert for ");
            buf        = buf.append(symbolName);
            buf        = buf.append(" (seqnum ");
            buf        = buf.append(sequenceNumber);
            buf        = buf.append(") since nack received.");

            result = new DSAlertImpl(dataSource, AlertSeverity.ERROR, component, buf.toString(), VENDORACK_NACK, null);

            // Message and reason are added only when given. Symbol, sequence number, feed symbol
            // and vendor name are always added.
            if (failMessage != null)
            {
                result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_MESSAGE), failMessage);
            }

            if (failReason != null)
            {
                result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_FAILURE_REASON), failReason);
            }

            result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_SYMBOL), symbolName);
            result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_NACK_SEQ_NUM), sequenceNumber);
            result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_FEED_SYMBOL_NAME), feedSymbol);
            result.addDSAlertUserField(dataSource.getFieldManager().getFieldByName(VENDORACK_NAME), vendorName);
        }

        return result;
    }
}
