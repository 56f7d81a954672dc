/*
 * Record message that adds a no-cache setting to the shared record handling in RecordMessageBase.
 * The received constructor reads the setting from the F_NOCACHE flag. getExtraFlags hands it back
 * so the base class can add it to the flags it builds.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.messaging.record.RecordType1Message;
import com.nornemex.datasrc.interfaces.DSData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class RecordType1MessageImpl extends RecordMessageBase implements RecordType1Message {
  private boolean isNoCache = false;

  RecordType1MessageImpl(DataSourceState state, DSData message) {
    super(state, message);
    Collection<MessageFlag> flagsFromMessage = MessageFlag.messageFlagsFromCode(message.getFlags());
    isNoCache = flagsFromMessage.contains(MessageFlag.F_NOCACHE);
  }

  /**
   * User-built records start with no-cache off, from the field initializer.
   */
  RecordType1MessageImpl(DataSourceState state, String subject) {
    super(state, subject, MessageType.DS_RECORD_TYPE);
  }

  @Override
  public boolean isNoCache() {
    return isNoCache;
  }

  @Override
  public void setNoCache(boolean noCache) {
    isNoCache = noCache;
  }

  @Override
  Collection<MessageFlag> getExtraFlags() {
    List<MessageFlag> extraFlags = new ArrayList<MessageFlag>();
    // When no-cache is off this returns an empty list rather than null, so callers can add it
    // without a check.
    if (isNoCache){
      extraFlags.add(MessageFlag.F_NOCACHE);
    }
    return extraFlags;
  }

  @Override
  public String toString() {
    return "RecordType1Message " + super.toString();
  }
}
