package com.nornemex.datasource.messaging.record;

/**
 * A message to change the contents of a container entry.
 * It can update multiple fields in the entry . Similar to a RecordMessage,
 * however has the additional information from a container that is used
 * as the entry index.
 *
 */
public interface RecordType2Message extends RecordMessage {

    /**
     * @return the field name of the index that defines the entry being updated.
     */
    String getType2IndexField();

    /**
     * @return the value at the index field.
     */
    String getType2Index();

    /**
     * @return whether the type2 entry should be deleted.
     */
    boolean getDeleteEntryFlag();

    /**
     * @param delete -- setting this to true will make the type 2 entry be removed.
     */
    void setDeleteEntryFlag(Boolean delete);

}
