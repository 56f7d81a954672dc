package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSSerializable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Connection Server heartbeat flags are stored in this object.
 * 
 */
@Deprecated
class DSHeartbeat implements DSSerializable {

    @Deprecated
    protected static final int DS_HEARTBEAT = 7;

    @Deprecated
    private static final short HEARTBEAT_PKT_HEADER_SIZE = 2 + 2;

    @Deprecated
    private int flags;
    private short period;
    @Deprecated
    private ByteArrayOutputStream arrayOut;
    @Deprecated
    private DataOutputStream dataArrayOut;

    /**
     * Create a heartbeat object from a received heartbeat packet.
     * 
     * @param message
     *            the received heartbeat packet
     */
    @Deprecated
    DSHeartbeat(final byte[] message) {

        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));

        try {
            this.flags = in.readShort();
            this.period = in.readShort();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create a empty heartbeat object to send a heartbeat.
     */
    @Deprecated
    DSHeartbeat(final short period) {

        this.period = period;
        this.arrayOut = new ByteArrayOutputStream();
        this.dataArrayOut = new DataOutputStream(this.arrayOut);
    }

    /**
     * Return the flags.
     * 
     * @return the flags
     */
    @Deprecated
    protected int getFlags() {
        return this.flags;
    }

    /**
     * Return the heartbeat time.
     * 
     * @return the heartbeat time
     */
    @Deprecated
    protected short getPeriod() {
        return this.period;
    }

    /**
     * @return the byte[] from this object
     */
    @Override
    @Deprecated
    public synchronized byte[] toBytes() {

        try {

            this.arrayOut.reset();

            // Leaving the first 2 bytes as zero
            this.dataArrayOut.writeShort(0);

            // Message type
            this.dataArrayOut.writeShort(DS_HEARTBEAT);

            this.dataArrayOut.writeShort(HEARTBEAT_PKT_HEADER_SIZE);
            this.dataArrayOut.writeShort(this.flags);
            this.dataArrayOut.writeShort(this.period);

            this.dataArrayOut.flush();

        } catch (final Exception e) {
            // This should never occur
            e.printStackTrace();
        }

        return this.arrayOut.toByteArray();
    }

}
