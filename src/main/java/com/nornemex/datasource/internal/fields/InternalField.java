package com.nornemex.datasource.internal.fields;

import com.nornemex.datasource.messaging.Field;

/**
 * A field as a message holds it: a {@link Field} whose number and flags can be set.
 */
public interface InternalField extends Field {
    /**
     * @param number the number of this field
     */
    void setNumber(int number);

    /**
     * @return the flags of this field
     */
    int getFlags();

    /**
     * @param flags the flags of this field
     */
    void setFlags(int flags);
}
