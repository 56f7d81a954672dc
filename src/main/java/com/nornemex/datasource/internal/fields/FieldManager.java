package com.nornemex.datasource.internal.fields;

/**
 * Translates field names to field numbers and back.
 */
public interface FieldManager {
    /**
     * @param name the name of a field
     * @return the number of the field, or null if the name is unknown
     */
    Integer getFieldNumber(String name);

    /**
     * @param number the number of a field
     * @return the name of the field, or null if the number is unknown
     */
    String getFieldName(int number);
}
