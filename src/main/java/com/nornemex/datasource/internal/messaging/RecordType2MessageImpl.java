/*
 * Represents a type-2 record message whose first field is treated as its index, plus a
 * delete-entry flag. The flag is read from F_FILTER_TYPE2 when decoding and written back through
 * getExtraFlags when sending.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.messaging.record.RecordType2Message;
import com.nornemex.datasrc.interfaces.DSData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RecordType2MessageImpl extends RecordMessageBase implements RecordType2Message {
  private boolean deleteEntryFlag = false;

  RecordType2MessageImpl(DataSourceState state, String subject, String indexField,
      String indexValue) {
    super(state, subject, MessageType.DS_RECORD_TYPE2);

    // The index is the only field at construction, so the index getters can read it from position
    // 0 of getFields().
    setField(indexField, indexValue);
  }

  RecordType2MessageImpl(DataSourceState state, DSData message) {
    super(state, message);
    Collection<MessageFlag> flagsFromMessage = MessageFlag.messageFlagsFromCode(message.getFlags());
    deleteEntryFlag = flagsFromMessage.contains(MessageFlag.F_FILTER_TYPE2);
  }

  @Override
  public String getType2IndexField() {
    // Throws IndexOutOfBoundsException if the message has no fields, for example after
    // clearFields().
    return getFields().get(0).getName();
  }

  @Override
  public String getType2Index() {
    return getFields().get(0).getValue();
  }

  @Override
  public boolean getDeleteEntryFlag() {
    return deleteEntryFlag;
  }

  @Override
  public void setDeleteEntryFlag(Boolean deleteEntryFlag) {
    // Unboxing means passing null throws NullPointerException.
    this.deleteEntryFlag = deleteEntryFlag;
  }

  @Override
  Collection<MessageFlag> getExtraFlags() {
    Set<MessageFlag> extraFlags = new HashSet<MessageFlag>();
    if (deleteEntryFlag){
      extraFlags.add(MessageFlag.F_FILTER_TYPE2);
    }
    return extraFlags;
  }

  @Override
  public String toString() {
    return "RecordType2Message " + super.toString();
  }
}
