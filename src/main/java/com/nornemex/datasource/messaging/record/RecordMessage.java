package com.nornemex.datasource.messaging.record;

import com.nornemex.datasource.messaging.Field;
import com.nornemex.datasource.messaging.Message;

import java.util.List;

/**
 * A message to change the contents of a record. It can update multiple fields in the record.
 */
public interface RecordMessage extends Message {

    /**
     * Removes all fields from this Message.
     */
    void clearFields();

    /**
     * @param fieldName -- the name of the field to look for.
     *
     * @return true if the message has information for the given field.
     */
    boolean containsField(String fieldName);

    /**
     * Get a list of all the fields that have been updated in this message.
     *
     * @return A List of Field instances.
     */
    List<Field> getFields();


    /**
     * Set the field given to the value.
     *
     * @param field -- the name of the field in the DataSource to update.
     * @param value -- the value that the field should be updated with.
     *
     */
    void setField(String field, String value);

    /**
     * @param field -- the name of the field to look for.
     *
     * @return the value the given field is set to after the update.
     */
    String getField(String field);

    /**
     * remove the given field from this message.
     *
     * @param field -- the Field to remove
     *
     */
    void removeField(String field);

    /**
     * Sets the time when the initial source of this update became visible.
     *
     * @param initialLatencyTime Time in milliseconds since the epoch (January 1, 1970 UTC).
     */
    void setInitialLatencyChainTime(long initialLatencyTime);
}
