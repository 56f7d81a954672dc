package com.nornemex.datasource.messaging.record;

/**
 * A simple record message which extends the regular record message to allow nocache to be set.
 *
 */
public interface RecordType1Message extends RecordMessage  {
    /**
     * @param value true to set the nocache attribute, false to clear it
     */
    void setNoCache(boolean value);

    /**
     * @return true if the nocache attribute has been set.
     */
    boolean isNoCache();
}
