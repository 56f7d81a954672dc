package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSNoData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Implementation of the no data object.
 */
@Deprecated
class DSNoDataImpl implements DSNoData {

    protected static final int DS_NODATA = 2;

    private static final int NO_DATA_PKT_HEADER_SIZE = 8;

    private LegacyDataSource dataSource; // Data source providing this object
    private int type;
    private String subject;
    private int sequence;
    private int flags;
    private int packetSize;

    /**
     * Create an empty no data object.
     * 
     * @param dataSource
     *            the data source the object belongs to.
     * @param subject
     *            the subject of the instrument.
     * @param flags
     *            the flags.
     */
    @Deprecated
    DSNoDataImpl(final LegacyDataSource dataSource, final String subject, final int flags) {
        this.dataSource = dataSource;
        this.subject = dataSource.getPatternManager().mapName(subject);
        this.flags = flags;
        // Fixed header size
        this.packetSize = NO_DATA_PKT_HEADER_SIZE;
        // Add the size in bytes required for the subject
        this.packetSize += 2; // length
        this.packetSize += this.subject.length(); // String
    }

    // Interface implementation methods

    /** @see com.nornemex.datasrc.interfaces.DSNoData#sendToPeer(int) */
    @Override
    @Deprecated
    public void sendToPeer(final int peer) {
        this.dataSource.sendToPeer(peer, this);
    }

    /** @see com.nornemex.datasrc.interfaces.DSNoData#sendDirect() */
    @Override
    @Deprecated
    public void sendDirect() {
        this.dataSource.sendDirect(this);
    }

    /** @see com.nornemex.datasrc.interfaces.DSNoData#send() */
    @Override
    @Deprecated
    public void send() {
        this.dataSource.send(this);
    }

    /** @see com.nornemex.datasrc.interfaces.DSSerializable#toBytes() */
    @Override
    @Deprecated
    public byte[] toBytes() {

        final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bOut);

        try {
            // Leaving the first 2 bytes as zero
            out.writeShort(0);

            out.writeShort(DS_NODATA);
            out.writeShort(this.packetSize);
            out.writeShort(this.sequence);
            out.writeShort(this.flags);

            // Type (int nominally UINT16)
            out.writeShort(this.type);

            // Subject (UINT16 length + string)
            out.writeShort(this.subject.length());
            out.writeBytes(this.subject);

            // Array entries (UINT16)
            out.writeShort(0);

            out.flush();
        } catch (final IOException e) {
        }

        return bOut.toByteArray();
    }

    /** @see com.nornemex.datasrc.interfaces.DSNoData#getSubject() */
    @Override
    @Deprecated
    public String getSubject() {
        return this.subject;
    }
}
