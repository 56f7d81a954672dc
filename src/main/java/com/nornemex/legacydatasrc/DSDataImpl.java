package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.fields.FieldManager;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;
import com.nornemex.legacydatasrc.latencychain.DSLatency;
import com.nornemex.legacydatasrc.util.DSDebug;
import com.nornemex.util.base64.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Data represents a datagram payload, it can include {@link DSField}s and be sent to a Peer.
 */
@Deprecated
public class DSDataImpl implements DSData, DSTypes
{
    private static final String CHARSET = "UTF-8";

    private static final int MAXIMUM_NUMBER_OF_FIELDS_PER_PACKET = 65535;

    protected static final int DS_DATAUPDATE = 1;
    protected static final int DS_DATAUPDATE2 = 8;

    // templates only: a NumberFormat is not thread-safe, so each use formats with a clone
    private static final NumberFormat doubleFormat = NumberFormat.getNumberInstance();
    private static final NumberFormat floatFormat = NumberFormat.getNumberInstance();

    protected LegacyDataSource dataSource;
    protected int seqnum;
    protected int flags;
    protected int type;
    protected String subject;
    protected ByteArrayOutputStream arrayOut;
    protected DataOutputStream dataArrayOut;
    private final List<DSField> fields = new ArrayList<>();
    protected transient int modCount;
    protected int modCountAtSerialization;
    protected byte[] serializedBytes;
    static
    {
        doubleFormat.setGroupingUsed(false);
        doubleFormat.setMaximumFractionDigits(12);
        floatFormat.setGroupingUsed(false);
        floatFormat.setMaximumFractionDigits(6);
    }

    /**
     * Creates a DSDataImpl by parsing the given packet bytes.
     */
    @Deprecated
    public DSDataImpl(LegacyDataSource dataSource, byte[] data, boolean negativeFields)
    {
        this.dataSource = dataSource;
        arrayOut = new ByteArrayOutputStream();
        dataArrayOut = new DataOutputStream(arrayOut);
        modCountAtSerialization = -1;

        // Parses the update format written by toBytes(), starting after its 6-byte packet header:
        // sequence number, flags, type, subject length and bytes, field count, then each field.
        // Any read failure is only printed. The object keeps whatever was parsed before the
        // failure, so subject may stay null and the field list may be partial.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try
        {
            // DSHeader
            seqnum = in.readUnsignedShort();
            // flags and type are read as signed 16-bit values, so wire values from 0x8000 up come
            // back negative.
            flags = in.readShort();
            type = in.readShort();
            int len = in.readShort();
            subject = readString(in, len);
            if (this.dataSource != null)
                subject = dataSource.getPatternManager().reverseMapName(subject);
            // Number of fields
            int count = in.readShort();
            // The count is unsigned 16-bit, 0 to 65535, matching the count written by toBytes().
            count &= 0x0000FFFF;
            // DSFieldM
            for (int i = 0; i < count; i++)
            {
                int fieldNum = 0;
                int fieldFlags = 0;
                if ((negativeFields))
                {
                    // Layout of the 32-bit word: bits 0-15 hold the low 16 bits of the number, bit
                    // 16 is the sign, and bits 17-31 hold 15 bits of field flags. This is the
                    // layout toBytes() always writes.
                    fieldNum = in.readInt();
                    fieldFlags = (fieldNum >> 17) & 0x00007FFF;
                    if ((fieldNum & 0x00010000) != 0)
                    {
                        // Sign-extends the 17-bit number. For example, low bits 0xFFFF give -1 and
                        // low bits 0x0000 give -65536, so negative numbers cover -65536 to -1.
                        fieldNum = -(((~fieldNum) & 0x0000FFFF) + 1);
                    } else
                        fieldNum &= 0x0000FFFF;
                } else
                {
                    // In the 16-bit form the value is signed, so numbers from 0x8000 up read as
                    // negative, and no flags are carried.
                    fieldNum = in.readShort();
                    // field 0 of these packet types is mapped to -65536
                    if ((fieldNum == 0) && ((type == 222) || (type == 225) || (type == 226)))
                        fieldNum = -65536;
                }
                len = in.readShort();
                // A set top bit marks a 31-bit length. The low 15 bits are the high half and the
                // next short is the low half. For example, 0x8001 followed by 0x0002 gives 65538.
                if ((len & 0x00008000) != 0)
                {
                    len &= 0x00007FFF;
                    len <<= 16;
                    int next = in.readShort();
                    next &= 0x0000FFFF;
                    len |= next;
                }
                // Field value
                String fieldValue = readString(in, len);

                // N.B. we don't care about PatternManagers for DSFieldImpl
                // instances
                FieldManager manager = null;
                if (dataSource != null)
                {
                    manager = dataSource.getFieldManager();
                }
                fields.add(new DSFieldImpl(manager, fieldNum, fieldValue, fieldFlags));
            }
        }
        catch (Exception e)
        {
            DSDebug.println(e.toString());
        }
    }

    @Deprecated
    private String readString(DataInputStream in, int len) throws IOException
    {
        // Rejects a negative or oversized length before allocating, so a corrupt length raises
        // EOFException instead of allocating a huge buffer. ByteArrayInputStream.available() is
        // the exact number of bytes left.
        if (len < 0 || len > in.available())
        {
            throw new EOFException("Invalid string length " + len + " in packet");
        }
        byte[] buffer = new byte[len];
        in.readFully(buffer);

        return new String(buffer, CHARSET);
    }

    /**
     * DSData constructor, initialises and reserves space for the internal data
     * representation.
     */
    @Deprecated
    public DSDataImpl(LegacyDataSource dataSource, String subject)
    {
        // Defaults to type 222 and flags 0x30.
        init(dataSource, subject, 222, 0x30);
    }

    /**
     * DSData constructor, initialises and reserves space for the internal data
     * representation.
     */
    @Deprecated
    DSDataImpl(LegacyDataSource dataSource, String subject, int type)
    {
        init(dataSource, subject, type, 0x30);
    }

    /**
     * DSData constructor, initialises and reserves space for the internal data
     * representation.
     */
    @Deprecated
    DSDataImpl(LegacyDataSource dataSource, String subject, int type, int flags)
    {
        init(dataSource, subject, type, flags);
    }

    @Deprecated
    private void init(LegacyDataSource dataSource, String subject, int type, int flags)
    {
        this.dataSource = dataSource;
        this.subject = dataSource.getPatternManager().mapName(subject);
        this.type = type;
        this.flags = flags;

        arrayOut = new ByteArrayOutputStream();
        dataArrayOut = new DataOutputStream(arrayOut);
        modCountAtSerialization = -1;
    }

    /**
     * Sets internal flags for this Data object
     *
     * @param flags
     */
    @Override
    @Deprecated
    public void setFlags(int flags)
    {
        // Clearing the cache forces a rebuild, since setters do not change modCount.
        this.flags = flags;
        serializedBytes = null;
    }

    /**
     * Retrieves internal flags for this Data object
     *
     * @return flags
     */
    @Override
    @Deprecated
    public int getFlags()
    {
        return flags;
    }

    /**
     * Sets internal type for this Data object
     *
     * @param type
     */
    @Override
    @Deprecated
    public void setType(int type)
    {
        this.type = type;
        serializedBytes = null;
    }

    /**
     * Retrieves internal type for this Data object
     *
     * @return type
     */
    @Override
    @Deprecated
    public int getType()
    {
        return type;
    }

    /**
     * Sets the subject for this Data object
     *
     * @param subject
     */
    @Override
    @Deprecated
    public void setSubject(String subject)
    {
        // The stored subject is the mapped name. The parsing constructor applies the reverse
        // mapping when reading.
        this.subject = dataSource.getPatternManager().mapName(subject);
        serializedBytes = null;
    }

    /**
     * Retrieves the subject for this Data object
     *
     * @return String subject
     */
    @Override
    @Deprecated
    public String getSubject()
    {
        return subject;
    }

    /**
     * Returns the number of {@link DSField}s present in this Data update.
     *
     * @return int number of {@link DSField}s present in this Data update.
     */
    @Override
    @Deprecated
    public int count()
    {
        return fields.size();
    }

    /**
     * @return always null
     */
    @Deprecated
    public Hashtable getFields()
    {
        return null;
    }

    /**
     * Returns the bytes in this Data update
     *
     * @return byte[] data update as bytes
     */
    @Override
    @Deprecated
    public synchronized byte[] toBytes()
    {
        // Cached bytes are only valid while no field was added, removed or updated and no setter
        // has cleared them. Reusing them also reuses the sequence number taken when they were
        // built.
        if (modCount == modCountAtSerialization && serializedBytes != null)
        {
            return serializedBytes;
        }

        int packetSize = 0;
        int size = 0;
        try
        {
            arrayOut.reset(); // make sure we start from the beginning
            // These six bytes are reserved for the header and patched once packetSize is known.
            // packetSize counts only the bytes after them.
            dataArrayOut.writeShort(0); // placeholder for the packet header
            dataArrayOut.writeInt(0); // placeholder for the packet type and size
            dataArrayOut.writeShort(LegacyDataSource.nextSequenceNumber()); // Used
            // literally
            // as
            // sequence
            // number
            packetSize += 2;

            // Add the flags
            dataArrayOut.writeShort(flags);
            packetSize += 2;
            // Add the type
            dataArrayOut.writeShort(type);
            packetSize += 2;
            // Add the subject to the data
            byte[] subjectBytes = subject.getBytes(CHARSET);
            size = subjectBytes.length;
            // Lengths under 0x8000 go out as a short. Larger ones go out as an int with the top
            // bit set, which is the 31-bit form the parser accepts for field values.
            if ((size & 0xFFFF8000) == 0)
            {
                dataArrayOut.writeShort(size);
                packetSize += 2;
            } else
            {

                size |= 0x80000000;
                dataArrayOut.writeInt(size);
                packetSize += 4;
                size &= 0x7FFFFFFF;
            }
            dataArrayOut.write(subjectBytes);
            packetSize += size;

            int count = fields.size();
            // Write the number of fields
            dataArrayOut.writeShort(count);
            packetSize += 2;

            for (int i = 0; i < count; i++)
            {
                DSField field = fields.get(i);
                // pack number and flags into an int
                int fieldNum = field.getFieldInfo().getNumber();
                int fieldNumAndFlags = 0;
                // Always uses the 32-bit number-and-flags form, so these bytes must be parsed with
                // negativeFields set. For example, number -1 with flags 1 gives 0x0003FFFF.
                if (fieldNum < 0)
                    fieldNumAndFlags |= 0x00010000;
                fieldNumAndFlags |= (fieldNum & 0x0000FFFF);
                fieldNumAndFlags |= ((field.getFlags() & 0x00007FFF) << 17);
                dataArrayOut.writeInt(fieldNumAndFlags);
                packetSize += 4;

                String val = field.getValue();
                byte[] fieldValueBytes = val.getBytes(CHARSET);
                // write length of the field value
                size = fieldValueBytes.length;
                if ((size & 0xFFFF8000) == 0)
                {
                    dataArrayOut.writeShort(size);
                    packetSize += 2;
                } else
                {

                    size |= 0x80000000;
                    dataArrayOut.writeInt(size);
                    packetSize += 4;
                    size &= 0x7FFFFFFF;
                }

                // now write the field value
                dataArrayOut.write(fieldValueBytes);
                packetSize += size;
            }
            dataArrayOut.flush();
        }
        catch (IOException e)
        {
            DSDebug.println(e.toString());
        }

        byte[] b = arrayOut.toByteArray();

        // Short form: bytes 00 00 00 08 followed by a 16-bit size, so packetSize 100 gives 00 00
        // 00 08 00 64. Long form: bytes 00 08 followed by a 32-bit size with the top bit set, so
        // packetSize 40000 (0x9C40) gives 00 08 80 00 9C 40.
        if ((packetSize & 0xFFFF8000) == 0)
        {
            b[2] = 0;
            b[3] = DS_DATAUPDATE2;
            b[4] = (byte) (packetSize >> 8);
            b[5] = (byte) (packetSize >> 0);
        } else
        {
            b[0] = 0;
            b[1] = DS_DATAUPDATE2;
            packetSize |= 0x80000000;
            b[2] = (byte) (packetSize >> 24);
            b[3] = (byte) (packetSize >> 16);
            b[4] = (byte) (packetSize >> 8);
            b[5] = (byte) (packetSize >> 0);
        }

        // Both values are stored together so the next call can return these bytes unchanged.
        serializedBytes = b;
        modCountAtSerialization = modCount;

        return b;
    }

    /**
     * Removes the field specified.
     *
     * @param field an instance of {@link DSField}.
     */
    @Override
    @Deprecated
    public synchronized boolean removeField(DSField field)
    {
        // modCount is bumped even when the field was not present, which only costs a rebuild.
        modCount++;
        return fields.remove(field);
    }

    @Deprecated
    private void addString(int fieldnum, String value)
    {
        addData(new DSFieldImpl(dataSource.getFieldManager(), fieldnum, value));
    }

    /**
     * Adds a DSField to this DSData update
     *
     * @param dsField the field to be added.
     */
    @Override
    @Deprecated
    synchronized public void addData(DSField dsField)
    {
        // The null check comes before the limit check, so a null value always raises
        // NullPointerException even when the update is full.
        String value = dsField.getValue();

        if (value == null)
        {
            throw new NullPointerException("Cannot add field " + dsField + " to DSData for " + subject + " as the field has a null value");
        }
        // 65535 is the largest count the 16-bit field count in toBytes() can carry.
        if (fields.size() >= MAXIMUM_NUMBER_OF_FIELDS_PER_PACKET)
        {
            int number = dsField.getFieldInfo().getNumber();
            String name = dsField.getFieldInfo().getName();
            String message = "Cannot add field <" + number + "/" + name + "=" + value + ">: there is a limit of " + MAXIMUM_NUMBER_OF_FIELDS_PER_PACKET + " fields per packet";
            throw new RuntimeException(message);
        }

        modCount++;
        fields.add(dsField);
    }

    /**
     * Adds a String type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param value the String field value.
     */
    @Override
    @Deprecated
    public void addData(int fieldnum, String value)
    {
        addString(fieldnum, value);
    }

    /**
     * Adds a char type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param c the char field value.
     */
    @Override
    @Deprecated
    public void addData(int fieldnum, char c)
    {
        addString(fieldnum, String.valueOf(c));
    }

    /**
     * Adds a char array type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param data the char array field value. aka String
     */
    @Override
    @Deprecated
    public void addData(int fieldnum, char[] data)
    {
        addString(fieldnum, String.valueOf(data));
    }

    /**
     * Adds a double type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param d the double field value.
     */
    @Override
    @Deprecated
    public void addData(int fieldnum, double d)
    {
        addString(fieldnum, ((NumberFormat) doubleFormat.clone()).format(d));
    }

    /**
     * Adds a float type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param f the float field value.
     */
    @Override
    @Deprecated
    public void addData(int fieldnum, float f)
    {
        addString(fieldnum, ((NumberFormat) floatFormat.clone()).format(f));
    }

    /**
     * Adds a int type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param i the int field value.
     */
    @Override
    @Deprecated
    public void addData(int fieldnum, int i)
    {
        // int and long values go through the double template. Whole numbers print with no fraction
        // and no grouping, so 1234567 gives "1234567".
        addString(fieldnum, ((NumberFormat) doubleFormat.clone()).format(i));
    }

    /**
     * Adds a long type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param l the long field value.
     */
    @Override
    @Deprecated
    public void addData(int fieldnum, long l)
    {
        addString(fieldnum, ((NumberFormat) doubleFormat.clone()).format(l));
    }

    /**
     * Adds a Binary byte type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param b the byte field value.
     */
    @Override
    @Deprecated
    public void addBinaryData(int fieldnum, byte b)
    {
        // The leading letter tags the binary type: c byte, d short, e int, f long, a float, b
        // double, l byte array, k String. The Base64 text follows the tag.
        String s = new String(Base64.encode(b));
        StringBuilder sb = new StringBuilder(s.length() + 1);
        sb.append('c');
        sb.append(s);
        addData(fieldnum, sb.toString());
    }

    /**
     * Adds a Binary short type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param sh the short field value.
     */
    @Override
    @Deprecated
    public void addBinaryData(int fieldnum, short sh)
    {
        String s = new String(Base64.encode(sh));
        StringBuilder sb = new StringBuilder(s.length() + 1);
        sb.append('d');
        sb.append(s);
        addData(fieldnum, sb.toString());
    }

    /**
     * Adds a Binary int type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param i the int field value.
     */
    @Override
    @Deprecated
    public void addBinaryData(int fieldnum, int i)
    {
        String s = new String(Base64.encode(i));
        StringBuilder sb = new StringBuilder(s.length() + 1);
        sb.append('e');
        sb.append(s);
        addData(fieldnum, sb.toString());
    }

    /**
     * Adds a Binary long type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param l the long field value.
     */
    @Override
    @Deprecated
    public void addBinaryData(int fieldnum, long l)
    {
        String s = new String(Base64.encode(l));
        StringBuilder sb = new StringBuilder(s.length() + 1);
        sb.append('f');
        sb.append(s);
        addData(fieldnum, sb.toString());
    }

    /**
     * Adds a Binary float type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param f the float field value.
     */
    @Override
    @Deprecated
    public void addBinaryData(int fieldnum, float f)
    {
        String s = new String(Base64.encode(f));
        StringBuilder sb = new StringBuilder(s.length() + 1);
        sb.append('a');
        sb.append(s);
        addData(fieldnum, sb.toString());
    }

    /**
     * Adds a Binary double type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param d the double field value.
     */
    @Override
    @Deprecated
    public void addBinaryData(int fieldnum, double d)
    {
        String s = new String(Base64.encode(d));
        StringBuilder sb = new StringBuilder(s.length() + 1);
        sb.append('b');
        sb.append(s);
        addData(fieldnum, sb.toString());
    }

    /**
     * Adds a Binary byte array type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param bytes the byte array field value.
     */
    @Override
    @Deprecated
    public void addBinaryData(int fieldnum, byte[] bytes)
    {
        String s = new String(Base64.encode(bytes));
        StringBuilder sb = new StringBuilder(s.length() + 1);
        sb.append('l');
        sb.append(s);
        addData(fieldnum, sb.toString());
    }

    /**
     * Adds a Binary String type data value to the current update set.
     *
     * @param fieldnum the field number.
     * @param s the String field value.
     */
    @Override
    @Deprecated
    public void addBinaryData(int fieldnum, String s)
    {
        // Converts the String with the platform default charset before Base64 encoding.
        String s1 = new String(Base64.encode(s.getBytes()));
        StringBuilder sb = new StringBuilder(s1.length() + 1);
        sb.append('k');
        sb.append(s1);
        addData(fieldnum, sb.toString());
    }

    /**
     * Returns an enumeration of the field ids present in this update.
     *
     * @return Enumeration of the field ids present in this update.
     */
    @Override
    @Deprecated
    public Enumeration getKeys()
    {
        // Enumerates boxed field numbers over the live list. Changing the fields while enumerating
        // makes the ArrayList iterator throw ConcurrentModificationException.
        return new VariableDSFieldEnumeration(fields.iterator(), EnumeratorVariation.FIELD_NUMBERS);
    }

    /**
     * Returns an enumeration of the values of the fields in this update.
     *
     * @return Enumeration of the values of the fields in this update.
     */
    @Override
    @Deprecated
    public Enumeration getValues()
    {
        return new VariableDSFieldEnumeration(fields.iterator(), EnumeratorVariation.VALUES);
    }

    /**
     * @return Field at index specified in this DSData update.
     */
    @Deprecated
    public DSField getFieldByIndex(int index) throws ArrayIndexOutOfBoundsException
    {
        return fields.get(index);
    }

    /**
     * @return Field at fieldnumber specified in this DSData update wrapped in
     *         a {@link DSField}, null if no such fieldnum exists.
     */
    @Override
    @Deprecated
    public DSField getFieldByFieldNumber(int fieldNumber)
    {
        return getFieldByFieldNumber(fieldNumber, 0);
    }

    /**
     * @return Field at fieldnumber specified in this DSData update wrapped in
     *         a {@link DSField}, null if no such fieldnum exists.
     */
    @Override
    @Deprecated
    public DSField getFieldByFieldNumber(int fieldNumber, int occurrence)
    {
        // occurrence is zero-based among fields with this number. null is returned when there are
        // fewer matches.
        int j = 0;
        for (int i = 0; i < fields.size(); i++)
        {
            DSField field = fields.get(i);
            if (field.getFieldInfo().getNumber() == fieldNumber)
            {
                if (j++ == occurrence)
                {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Clears all the DSFields from this Data object.
     */
    @Override
    @Deprecated
    public void clearFields()
    {
        // Resets the stream and drops the cache so the next toBytes() builds from an empty list.
        modCount++;
        arrayOut.reset();
        fields.clear();
        serializedBytes = null;
    }

    /**
     * Will update the field specified with the value.
     *
     * @param fieldNum the field to be added.
     * @param value the fields value.
     */
    @Override
    @Deprecated
    public boolean updateData(int fieldNum, String value)
    {
        // The overload also increments modCount. Any change to modCount is enough to drop the
        // cache.
        modCount++;
        return updateData(fieldNum, value, 0);
    }

    /**
     * Will update the field specified with the value.
     *
     * @param fieldNum the fields number.
     * @param value the fields value.
     */
    @Override
    @Deprecated
    public boolean updateData(int fieldNum, String value, int occurrence)
    {
        // occurrence is zero-based and counts only fields with a matching number. The value is
        // changed in place on the existing field. A null value is rejected only when a match is
        // found. With no match, false is returned and only the cache is dropped.
        int j = 0;
        modCount++;
        for (int i = 0; i < fields.size(); i++)
        {
            DSField field = fields.get(i);
            if (field.getFieldInfo().getNumber() == fieldNum)
            {
                if (j++ == occurrence)
                {
                    if (value == null)
                    {
                        throw new NullPointerException("Cannot update field " + field + " on DSData for " + subject + " as the updated field has a null value");
                    }
                    field.setValue(value);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method sends the data to the peer specified
     *
     * @param peerIndex peer index to send to
     */
    @Override
    @Deprecated
    public void sendToPeer(int peerIndex)
    {
        // The exit latency is recorded before handing the update to the data source. This is the
        // only send path that passes an extra -1L.
        dataSource.getLatencyChainManager().getLatencyChain().addLatency(this, dataSource.getFieldManager(), dataSource.getName(), DSLatency.Exit, -1L);
        dataSource.sendToPeer(peerIndex, this);
    }

    /**
     * This method sends the data directly to all Peers.
     *
     */
    @Override
    @Deprecated
    public void sendDirect()
    {
        dataSource.getLatencyChainManager().getLatencyChain().addLatency(this, dataSource.getFieldManager(), dataSource.getName(), DSLatency.Exit);
        dataSource.sendDirect(this);
    }

    /**
     * This method sends the data.
     *
     */
    @Override
    @Deprecated
    public void send()
    {
        dataSource.getLatencyChainManager().getLatencyChain().addLatency(this, dataSource.getFieldManager(), dataSource.getName(), DSLatency.Exit);
        dataSource.send(this);
    }

    @Deprecated
    protected int getSequenceNumber()
    {
        return seqnum;
    }

    @Override
    @Deprecated
    public Enumeration<DSField> elements()
    {
        // Wraps the live list iterator, so the same concurrent-modification rule as getKeys()
        // applies.
        return new IteratorDecoratingEnumeration<>(fields.iterator());
    }

    @Deprecated
    private enum EnumeratorVariation
    {
        FIELD_NUMBERS, VALUES;

        public Object selectNext(DSField field)
        {
            if (this == FIELD_NUMBERS)
            {
                return field.getFieldInfo().getNumber();
            }
            else if (this == VALUES)
            {
                return field.getValue();
            }
            else
            {
                // This branch is reached only if a constant is added without a matching branch
                // above.
                throw new IllegalStateException("Unknown " + EnumeratorVariation.class.getSimpleName() + ": " + this);
            }
        }
    }

    @Deprecated
    // this class needs to call fields of more than one type, hence the object
    // return
    private static class VariableDSFieldEnumeration implements Enumeration<Object>
    {
        private final Iterator<DSField> en;
        private final EnumeratorVariation variation;

        @Deprecated
        public VariableDSFieldEnumeration(Iterator<DSField> en, EnumeratorVariation variation)
        {
            this.en = en;
            this.variation = variation;
        }

        @Override
        @Deprecated
        public boolean hasMoreElements()
        {
            return en.hasNext();
        }

        @Override
        @Deprecated
        public Object nextElement()
        {
            return variation.selectNext(en.next());
        }
    }

    /**
     * Returns an iterator over this {@link DSData}s {@link DSField}s.
     *
     * @return an iterator over this {@link DSData}s {@link DSField}s.
     */
    @Override
    @Deprecated
    public Iterator<DSField> iterator()
    {
        return fields.iterator();
    }

    /**
     * Returns a String representation of this DSData update: the subject,
     * flags, type and identity, followed by the fields separated by commas.
     *
     * @return String describing this DSData update.
     */
    @Override
    @Deprecated
    public String toString()
    {
        // Example output: subject[Flags: 48, Type: 222](class@hash) followed by the fields,
        // separated by commas with no spaces.
        StringBuilder buffer = new StringBuilder();
        buffer.append(subject);
        buffer.append("[Flags: " + flags + ", Type: " + type + "]");
        buffer.append("(");
        buffer.append(getClass().getName() + "@" + Integer.toHexString(hashCode()));
        buffer.append(")");
        Iterator<DSField> i = iterator();
        while (i.hasNext())
        {
            buffer.append(i.next().toString());
            if (i.hasNext())
                buffer.append(',');
        }
        return buffer.toString();
    }

    private static class IteratorDecoratingEnumeration<T> implements Enumeration<T>
    {
        private final Iterator<T> iterator;

        public IteratorDecoratingEnumeration(Iterator<T> iterator)
        {
            this.iterator = iterator;
        }

        @Override
        public boolean hasMoreElements()
        {
            return iterator.hasNext();
        }

        @Override
        public T nextElement()
        {
            return iterator.next();
        }
    }
}
