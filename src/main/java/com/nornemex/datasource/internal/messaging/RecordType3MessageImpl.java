/*
 * Type 3 record message that reuses RecordMessageBase and maps the image setting onto the
 * F_CLEAR_TYPE3 flag in both directions.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.messaging.record.RecordType3Message;
import com.nornemex.datasrc.interfaces.DSData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class RecordType3MessageImpl extends RecordMessageBase implements RecordType3Message {

  public RecordType3MessageImpl(DataSourceState state, String subject) {
    super(state, subject, MessageType.DS_RECORD_TYPE3);
  }

  public RecordType3MessageImpl(DataSourceState state, DSData message) {
    super(state, message);
    Collection<MessageFlag> flagsFromMessage = MessageFlag.messageFlagsFromCode(message.getFlags());
    // A received F_CLEAR_TYPE3 becomes the image state, and getExtraFlags turns that state back
    // into the same flag when sending.
    if (flagsFromMessage.contains(MessageFlag.F_CLEAR_TYPE3)){
      setImage(true);
    }
  }

  @Override
  Collection<MessageFlag> getExtraFlags() {
    // The set stays empty when the message is not an image, so no extra flag is added.
    Set<MessageFlag> extraFlags = new HashSet<MessageFlag>();
    if (isImage()){
      extraFlags.add(MessageFlag.F_CLEAR_TYPE3);
    }
    return extraFlags;
  }

  @Override
  public String toString() {
    return "RecordType3Message " + super.toString();
  }
}
