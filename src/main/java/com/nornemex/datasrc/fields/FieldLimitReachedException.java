package com.nornemex.datasrc.fields;

/**
 * Thrown when a field is added to a {@link FieldManager} that holds the most fields it can.
 */
public class FieldLimitReachedException extends RuntimeException
{
    public FieldLimitReachedException(int maxFields, String msg)
    {
        super(msg);
    }
}
