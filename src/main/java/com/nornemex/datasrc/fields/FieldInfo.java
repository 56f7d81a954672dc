package com.nornemex.datasrc.fields;

/**
 * The name and number of a field.
 */
public interface FieldInfo
{
    String getName();

    int getNumber();
}
