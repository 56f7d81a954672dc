/*
 * Represents a permission message, built either by caller code from a subject and key or decoded
 * from a received DSData. The permission key travels as field number 1, ahead of the other fields.
 * The global, delete-key and delete-all-keys settings travel as message flags. The received
 * constructor splits the key and flags out, and getMessageFields and getFlags put them back for
 * sending. The remaining fields live in a FieldOperations list backed by the state's field
 * manager.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.internal.fields.FieldImpl;
import com.nornemex.datasource.internal.fields.FieldOperations;
import com.nornemex.datasource.internal.fields.InternalField;
import com.nornemex.datasource.messaging.Field;
import com.nornemex.datasource.messaging.permission.PermissionMessage;
import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PermissionMessageImpl extends AbstractMessage implements PermissionMessage {
  /**
   * Field number that carries the permission key. On receipt it counts as the key only when it is
   * the first field, and on send it is re-inserted at index 0.
   */
  private static final int PERMISSION_KEY_FIELD_NUMBER = 1;

  {
    // Runs before either constructor body, so a received message whose first field is not the key
    // keeps an empty key, which getMessageFields then leaves out.
    key = "";
  }

  private String key;
  private boolean global;
  private boolean deleteKey;
  /**
   * Nothing here sets this to true except a received message carrying F_CLEAR_PERM.
   */
  private boolean deleteAllKeys;
  private FieldOperations fieldOps;

  /**
   * Constructor for User built Permission message
   */

  public PermissionMessageImpl(DataSourceState state, String subject, String key) {
    super(subject, MessageType.DS_PERMISSION_TYPE);
    fieldOps = new FieldOperations(state.getFieldManager(), new ArrayList<InternalField>());

    this.key = key;
    this.isImage = false;
    this.global = false;
    this.deleteKey = false;
    this.deleteAllKeys = false;
  }

  /**
   * Constructor for received Permission message
   * 
   * @param message
   *          The low level message we need to decode into PermissionMessage
   */

  public PermissionMessageImpl(DataSourceState state, DSData message) {
    super(message.getSubject(), MessageType.DS_PERMISSION_TYPE);
    fieldOps = new FieldOperations(state.getFieldManager(), new ArrayList<InternalField>());

    // Each boolean below mirrors one flag that getFlags emits again, so received flags survive a
    // round trip.
    Collection<MessageFlag> flagsFromMessage = MessageFlag.messageFlagsFromCode(message.getFlags());

    isImage = flagsFromMessage.contains(MessageFlag.F_IMAGE);
    global = flagsFromMessage.contains(MessageFlag.F_AUTHGLOBAL);
    deleteKey = flagsFromMessage.contains(MessageFlag.F_FILTER_PERM);
    deleteAllKeys = flagsFromMessage.contains(MessageFlag.F_CLEAR_PERM);

    boolean firstField = true;

    for (DSField field : message) {
      FieldInfo info = field.getFieldInfo();

      // Only field 1 in first position becomes the key; for example, fields [1="K", 5="x", 1="L"]
      // give key "K" and ordinary fields 5 and 1.
      if (firstField && info.getNumber() == PERMISSION_KEY_FIELD_NUMBER) {
        // If first field is the permission key
        key = field.getValue();
      } else {
        InternalField internalField = new FieldImpl();
        internalField.setNumber(info.getNumber());
        internalField.setValue(field.getValue());
        fieldOps.addField(internalField);
      }

      // Cleared after the first iteration whatever that field's number was, so no later field can
      // become the key.
      firstField = false;
    }
  }

  @Override
  public String getPermissionKey() {

    return key;
  }

  @Override
  public void setPermissionKey(String value) {

    key = value;
  }

  @Override
  public boolean getGlobal() {
    return global;
  }

  @Override
  public void setGlobal(boolean value) {
    global = value;
  }

  @Override
  public boolean getDeletePermissionKey() {
    return deleteKey;
  }

  @Override
  public void setDeletePermissionKey(boolean value) {
    deleteKey = value;

  }

  public boolean getDeleteAllKeys() {
    return deleteAllKeys;
  }

  @Override
  public MessageType getMessageType() {
    return MessageType.DS_PERMISSION_TYPE;
  }

  @Override
  public List<Field> getFields() {
    // Copies into a new read-only list, so callers cannot change the stored fields and do not see
    // the key field.
    return Collections.unmodifiableList(new ArrayList<Field>(fieldOps.getFields()));
  }

  @Override
  public List<InternalField> getMessageFields() {
    List<InternalField> ret = fieldOps.getFields();
    // A null or empty key adds no key field, so the message goes out with only the other fields.
    if (key != null && !key.equals("")) {
      ret.add(0, new FieldImpl(PERMISSION_KEY_FIELD_NUMBER, key));
    }

    return ret;
  }

  @Override
  public List<MessageFlag> getFlags() {
    // Flags are added in a fixed order: image, global, delete key, delete all keys, non-active.
    List<MessageFlag> flags = new ArrayList<MessageFlag>();

    if (isImage()) {
      flags.add(MessageFlag.F_IMAGE);
    }

    if (getGlobal()) {
      flags.add(MessageFlag.F_AUTHGLOBAL);
    }

    if (getDeletePermissionKey()) {
      flags.add(MessageFlag.F_FILTER_PERM);
    }

    if (getDeleteAllKeys()) {
      flags.add(MessageFlag.F_CLEAR_PERM);
    }

    if (isNonActive) {
      flags.add(MessageFlag.F_NONACTIVE);
    }

    return flags;
  }

  @Override
  public void removeField(String fieldName) {
    fieldOps.removeField(fieldName);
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
  public void setField(String fieldName, String value) {
    fieldOps.setField(fieldName, value);
  }

  @Override
  public String toString() {
    return "PermissionMessage Subject=" + subject + " Image=" + isImage + " Key=" + key + " "
        + fieldOps;
  }
}
