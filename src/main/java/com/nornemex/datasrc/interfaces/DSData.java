/*
 * Common contract of data updates: header values (flags, type, subject) plus an ordered list of
 * fields keyed by number, where one number may occur more than once.
 */
package com.nornemex.datasrc.interfaces;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * A data update: a subject, flags, a type and a list of {@link DSField}s.
 */
public interface DSData extends DSPacket, Iterable<DSField>
{
    void setFlags(int flags);

    int getFlags();

    void setType(int type);

    int getType();

    void setSubject(String subject);

    String getSubject();

    /**
     * @return the number of fields.
     */
    int count();

    boolean removeField(DSField field);

    /**
     * Adds an existing field as given. The overloads below build a field from a number and a typed
     * value.
     */
    void addData(DSField dsField);

    void addData(int fieldnum, String value);

    void addData(int fieldnum, char c);

    void addData(int fieldnum, char[] data);

    void addData(int fieldnum, double d);

    void addData(int fieldnum, float f);

    void addData(int fieldnum, int i);

    void addData(int fieldnum, long l);

    /**
     * addBinaryData also accepts byte, short and byte[] values, which addData does not.
     */
    void addBinaryData(int fieldnum, byte b);

    void addBinaryData(int fieldnum, short sh);

    void addBinaryData(int fieldnum, int i);

    void addBinaryData(int fieldnum, long l);

    void addBinaryData(int fieldnum, float f);

    void addBinaryData(int fieldnum, double d);

    void addBinaryData(int fieldnum, byte[] bytes);

    void addBinaryData(int fieldnum, String s);

    /**
     * @return the field numbers, in order.
     */
    Enumeration getKeys();

    /**
     * @return the field values, in order.
     */
    Enumeration getValues();

    DSField getFieldByFieldNumber(int fieldNumber);

    /**
     * The occurrence argument selects one of several fields that share a number.
     */
    DSField getFieldByFieldNumber(int fieldNumber, int occurrence);

    void clearFields();

    boolean updateData(int fieldNum, String value);

    boolean updateData(int fieldNum, String value, int occurrence);

    Enumeration<DSField> elements();

    /**
     * This redeclares Iterable's iterator. Both it and elements walk the fields.
     */
    Iterator<DSField> iterator();
}
