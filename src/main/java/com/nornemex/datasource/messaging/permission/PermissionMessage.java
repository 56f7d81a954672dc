package com.nornemex.datasource.messaging.permission;

import com.nornemex.datasource.messaging.Field;
import com.nornemex.datasource.messaging.Message;

import java.util.List;

/**
 * A message to send permission information about a subject or to delete it.
 */
public interface PermissionMessage extends Message {

    /**
     * The way of identifying a group of users.
     *
     * @return the permission key -- the node the permission information sits at in a permissions record.
     */
    String getPermissionKey();

    /**
     * Sets the permission key to use for this message.
     *
     * @param permissionKey
     */
    void setPermissionKey(String permissionKey);

    /**
     * @return whether the message has been marked as global or not.
     */
    boolean getGlobal();

    /**
     * Marks this message as global.
     *
     * @param global -- true if this permission message is global.
     *
     */
    void setGlobal(boolean global);

    /**
     * Whether this message indicates that the permission for the permission key should be deleted.
     */
    boolean getDeletePermissionKey();

    /**
     * @param deletePermissionKey -- whether this message flags that the permission for the permission key should be deleted.
     */
    void setDeletePermissionKey(boolean deletePermissionKey);

    /**
     * removes the permission field of the given name from the message.
     *
     * @param permissionFieldName  -- the field to remove.
     */
    void removeField(String permissionFieldName);

    /**
     * @param permissionFieldName -- the field to look for.
     * @return true if this permission message contains a field of the given name.
     */
    boolean containsField(String permissionFieldName);

    /**
     * @param permissionFieldName -- the field to look for.
     *
     * @return The field's value if it is present in this message, null if not.
     */
    String getField(String permissionFieldName);

    /**
     * Sets a permission field value in the message.
     *
     * @param permissionField -- the name of the field to set.
     * @param permissionFieldValue -- the value to give that field.
     *
     */
    void setField(String permissionField, String permissionFieldValue);

    /**
     * @return as list of Field's which this message holds.
     */
    List<Field> getFields();

}
