package com.nornemex.datasrc.fields;

import java.util.Iterator;

/**
 * Holds the known fields, by name and by number.
 */
public interface FieldManager
{
    /**
     * Adds a field.
     *
     * @throws IllegalArgumentException if the name or number is invalid or already used
     * @throws FieldLimitReachedException if no more fields can be added
     */
    void addField(String name, int number);

    /**
     * @return the field of that name, or null if there is none.
     */
    FieldInfo getFieldByName(String name);

    /**
     * @return the field of that number, or null if there is none.
     */
    FieldInfo getFieldByNumber(int number);

    int getFieldCount();

    Iterator<FieldInfo> iterator();
}
