package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSSerializable;
import com.nornemex.legacydatasrc.util.DSDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * DSINFO object implementation.
 * 
 */

@Deprecated
class DSInfo implements DSSerializable {

    /** Charset for the conversion of Strings into a serializable format. */
    private static final String UTF_8 = "UTF-8";

    private static final int MIN_PACKET_SIZE = 12;

    protected static final int DS_PEERINFO = 5;

    private int size;
    private int flags;
    private int type;
    private int id;
    private String name;
    private int val;
    private String data;
    private ByteArrayOutputStream arrayOut;
    private DataOutputStream out;

    /**
     * The constructor. Flags and id are set to 0.
     * 
     * @param name
     *            the name of the message.
     * @param type
     *            the type of the message.
     */
    @Deprecated
    protected DSInfo(final String name, final int type) {
        // Flags and id start at 0; val stays 0 and data null until set.
        this(name, type, 0, 0);
    }

    /**
     * The constructor.
     * 
     * @param name
     *            the name of the message.
     * @param type
     *            the type of the message.
     * @param flags
     *            the flags.
     * @param id
     *            the id.
     */
    @Deprecated
    protected DSInfo(final String name, final int type, final int flags, final int id) {
        this.name = name;
        this.type = type;
        this.flags = flags;
        this.id = id;

        this.arrayOut = new ByteArrayOutputStream();
        this.out = new DataOutputStream(this.arrayOut);
    }

    /**
     * Retrieve the flags.
     * 
     * @return the flags value.
     */
    @Deprecated
    protected int getFlags() {
        return this.flags;
    }

    /**
     * Provides access to the flags value.
     * 
     * @param flags
     *            .
     */
    @Deprecated
    protected void setFlags(final int flags) {
        this.flags = flags;
    }

    /**
     * Retrieve the type.
     * 
     * @return the type value.
     */
    @Deprecated
    protected int getType() {
        return this.type;
    }

    /**
     * Provide access to the type value.
     * 
     * @param type
     *            the type.
     */
    @Deprecated
    protected void setType(final int type) {
        this.type = type;
    }

    /**
     * Retrieve the id.
     * 
     * @return the id.
     */
    @Deprecated
    protected int getId() {
        return this.id;
    }

    /**
     * Provide access to the id.
     * 
     * @param id
     *            the id.
     */
    @Deprecated
    protected void setId(final int id) {
        this.id = id;
    }

    /**
     * Return the name.
     * 
     * @return the client name
     */
    @Deprecated
    protected String getName() {
        return this.name;
    }

    /**
     * @param name
     *            the client name
     */
    @Deprecated
    protected void setName(final String name) {
        this.name = name;
    }

    /**
     * Retrieve the val.
     * 
     * @return the val.
     */
    @Deprecated
    protected int getVal() {
        return this.val;
    }

    /**
     * Provide access to the val.
     * 
     * @param val
     *            .
     */
    @Deprecated
    protected void setVal(final int val) {
        this.val = val;
    }

    /**
     * Retrieve the data.
     * 
     * @return the data.
     */
    @Deprecated
    protected String getData() {
        return this.data;
    }

    /**
     * Provide access to the data.
     * 
     * @param data
     *            the data.
     */
    @Deprecated
    protected void setData(final String data) {
        this.data = data;
    }

    /**
     * Retrieve the message type.
     * 
     * @return the message type value.
     */
    @Deprecated
    protected int getMessageType() {
        // Always DS_PEERINFO, whatever the type field holds.
        return DS_PEERINFO;
    }

    /**
     * Retrieve the message size.
     * 
     * @return the message size.
     */
    @Deprecated
    protected int getMessageSize() {
        return this.size;
    }

    /**
     * Create a DSInfo object from a packet.
     * 
     * @param message
     *            a received info packet.
     */
    @Deprecated
    protected DSInfo(final byte[] message) {
        // The packet starts at the flags field, without the header that toBytes writes, so size
        // becomes the body length.
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));

        try {
            this.size = message.length;
            int len = 0;
            // readShort sign-extends, so flags, type, id and val of 0x8000 or more come back
            // negative; the string lengths are read unsigned.
            this.flags = in.readShort();
            this.type = in.readShort();
            this.id = in.readShort();

            len = in.readUnsignedShort();
            final byte[] buffer = new byte[len];
            in.readFully(buffer);
            this.name = new String(buffer, UTF_8);

            this.val = in.readShort();

            len = in.readUnsignedShort();
            final byte[] dataBuffer = new byte[len];
            in.readFully(dataBuffer);
            this.data = new String(dataBuffer, UTF_8);

        } catch (final Exception e) {
            // A short or malformed packet is only logged; fields not read yet stay 0 or null.
            DSDebug.println(e.toString());
        }
    }

    /**
     * Add this dataobject to the byte array stream.
     * 
     */
    @Override
    @Deprecated
    public synchronized byte[] toBytes() {
        byte[] bytes;
        try {
            // Every call reuses the same buffer and stream, which is why the method is
            // synchronized and resets the buffer first.
            this.arrayOut.reset();
            // Body length only, without the six header bytes; the short form is used up to 32767.
            this.size = getPacketSize();
            // Two byte packet length
            if ((this.size & ~0x7fff) == 0) {
                // Short form header: a zero short, the type and a 16-bit size. The long form
                // writes the type and a 32-bit size, so both headers take six bytes.
                this.out.writeShort(0);
            }
            this.out.writeShort(DS_PEERINFO);
            if ((this.size & ~0x7fff) == 0) {
                this.out.writeShort(this.size);
            } else {
                // The long length counts two more bytes and carries the top bit as a flag. For
                // example, a body of 40000 is written as 0x80000000 | 40002. Afterwards size keeps
                // 40002, without the flag.
                this.size += 2;
                this.size |= 0x80000000;
                this.out.writeInt(this.size);
                this.size &= 0x7fffffff; // Clear the long-size flag bit
            }

            this.out.writeShort(this.flags);
            this.out.writeShort(this.type);
            this.out.writeShort(this.id);

            bytes = this.name.getBytes(UTF_8);
            // Lengths take 16 bits and are read back unsigned, so each string holds up to 65535
            // bytes.
            this.out.writeShort(bytes.length);
            this.out.write(bytes);

            this.out.writeShort(this.val);

            // Null data is sent as a zero-length string; name has no such case and must be set.
            if (this.data == null) {
                this.out.writeShort(0);
            } else {
                bytes = this.data.getBytes(UTF_8);
                this.out.writeShort(bytes.length);
                this.out.write(bytes);
            }

            this.out.flush();
        } catch (final Exception e) {
            // On any failure only a log line is written, and the bytes written so far are
            // returned.
            DSDebug.println("DSInfo.sendToServer() " + e.toString());
        }

        return this.arrayOut.toByteArray();
    }

    /**
     * Get the packet size, including strings.
     * 
     * @return the packet size, in bytes
     * @throws UnsupportedEncodingException
     *             if the UTF-8 encoding is not supported
     */
    @Deprecated
    protected int getPacketSize() throws UnsupportedEncodingException {
        // The 12 bytes are the six fixed shorts of the body: flags, type, id, name length, val and
        // data length. For example, name "abc" with no data gives 15.
        int packetSize = MIN_PACKET_SIZE;
        packetSize += this.name.getBytes(UTF_8).length;
        if (this.data != null) {
            packetSize += this.data.getBytes(UTF_8).length;
        }

        return packetSize;
    }

    // To String //

    @Override
    @Deprecated
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append("DSInfo [Name: ");
        buf.append(this.name);
        buf.append(", Size: ");
        buf.append(this.size);
        buf.append(", Flags: ");
        buf.append(this.flags);
        buf.append(", Type: ");
        buf.append(this.type);
        buf.append(", ID: ");
        buf.append(this.id);
        buf.append(", Val: ");
        buf.append(this.val);
        buf.append(", Data: ");
        buf.append(this.data);
        buf.append("]");
        return buf.toString();
    }
}
