package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.internal.fields.FieldOperations;
import com.nornemex.datasource.messaging.Field;
import com.nornemex.datasource.messaging.record.RecordMessage;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * These messages handle the fields the same, only the message type and some associated flags are
 * different across the various types. The purpose of exposing the different types is to give API
 * users context to the messages they are using.
 *
 */
abstract class RecordMessageBase extends AbstractMessage implements RecordMessage {
  private final FieldOperations fieldOps;
  private final DataSourceState state;
  /**
   * This flag is used to ensure that setInitialLatencyChainTime has not been called before
   */
  private boolean isInitialLatencyChainTimeStampSet = false;

  RecordMessageBase(DataSourceState state, String subject, MessageType messageType) {
    super(subject, messageType);
    this.state = state;
    fieldOps = new FieldOperations(state.getFieldManager(), this.messageFields);
  }

  RecordMessageBase(DataSourceState state, DSData message) {
    super(message.getSubject(), MessageType.toMessageType(message.getType()));
    this.state = state;
    fieldOps = new FieldOperations(state.getFieldManager(), this.messageFields);

    Collection<MessageFlag> flagsFromMessage = MessageFlag.messageFlagsFromCode(message.getFlags());
    isImage = flagsFromMessage.contains(MessageFlag.F_IMAGE);

    int fieldNumber;
    String value;
    String fieldName;

    for (DSField field : message) {
      fieldNumber = field.getFieldInfo().getNumber();
      fieldName = field.getFieldInfo().getName();
      value = field.getValue();

      fieldOps.addField(fieldNumber, fieldName, value);
    }
  }

  /**
   * Set the internal field which contains the time the initial message occurred in the
   * latency/trace chain.
   *
   * @param milliseconds
   *          The latency trace chain time stamp, stored in the field named by the data source's
   *          latency init time stamp field name
   * @throws IllegalStateException
   *           If the initial latency chain time value has already been set in this message.
   */
  @Override
  public void setInitialLatencyChainTime(long milliseconds) {
    if (isInitialLatencyChainTimeStampSet) {
      throw new IllegalStateException(
          "setInitialLatencyChainTime called multiple times on: " + this);
    }
    String initialTimeStampFieldName =
        state.getInternalDataSource().getLatencyInitTimeStampFieldName();
    isInitialLatencyChainTimeStampSet = true;
    fieldOps.addField(initialTimeStampFieldName, "" + milliseconds);
  }

  @Override
  public void clearFields() {
    fieldOps.clearFields();
  }

  @Override
  public boolean containsField(String fieldName) {
    return fieldOps.containsField(fieldName);
  }

  @Override
  public String getField(String fieldName) {
    return fieldOps.getField(fieldName);
  }

  @Override
  public List<Field> getFields() {
    return Collections.unmodifiableList(new ArrayList<Field>(fieldOps.getFields()));
  }

  @Override
  public void removeField(String fieldName) {
    fieldOps.removeField(fieldName);
  }

  @Override
  public void setField(String fieldName, String value) {
    fieldOps.setField(fieldName, value);
  }

  @Override
  public Collection<MessageFlag> getFlags() {
    List<MessageFlag> flags = new ArrayList<MessageFlag>();

    if (isImage) {
      flags.add(MessageFlag.F_IMAGE);
    }

    if (isNonActive) {
      flags.add(MessageFlag.F_NONACTIVE);
    }
    flags.addAll(getExtraFlags());
    return flags;
  }

  @Override
  public String toString() {
    return "Subject=<" + subject + "> Image=" + isImage + " " + fieldOps;
  }

  /**
   * This method is used to obtain type specific flags. These will be added to the default flags for
   * a record.
   *
   * @return There should be no duplicates between the list of flags returned by this method and the
   *         default flags added by {@link #getFlags()}
   */
  abstract Collection<MessageFlag> getExtraFlags();
}
