/*
 * Extends DSData with by-name forms of its by-number operations: adding text and binary values,
 * looking fields up, and updating them, with an occurrence argument that picks among repeated
 * names.
 */
package com.nornemex.datasrc.interfaces;

/**
 * A record update, whose fields are added by name.
 */
public interface DSRecord extends DSData
{
    void addRecordData(String field, String data);

    void addRecordData(String field, char data);

    void addRecordData(String field, char[] data);

    void addRecordData(String field, double data);

    void addRecordData(String field, float data);

    void addRecordData(String field, int data);

    void addRecordData(String field, long data);

    void addBinaryRecordData(String field, byte data);

    void addBinaryRecordData(String field, short data);

    void addBinaryRecordData(String field, int data);

    void addBinaryRecordData(String field, long data);

    void addBinaryRecordData(String field, float data);

    void addBinaryRecordData(String field, double data);

    void addBinaryRecordData(String field, byte[] data);

    void addBinaryRecordData(String field, String data);

    /**
     * Mirrors getFieldByFieldNumber, but takes a field name instead of a number.
     */
    DSField getFieldByName(String name);

    DSField getFieldByName(String name, int occurrence);

    boolean updateRecordData(String fieldName, String value);

    /**
     * The occurrence argument selects one of several fields with the same name.
     */
    boolean updateRecordData(String fieldName, String value, int occurrence);

    /**
     * Adds the field that separates one group of fields from the next.
     */
    void addDataSeparator();
}
