package com.nornemex.datasrc.interfaces;

/**
 * A permission update: a key field followed by permission data.
 */
public interface DSPermission extends DSData
{
    void addKeyField(String key);

    void addPermissionData(String fieldName, String data);

    void addPermissionData(String fieldName, char data);

    void addPermissionData(String fieldName, char[] data);

    void addPermissionData(String fieldName, double data);

    void addPermissionData(String fieldName, float data);

    void addPermissionData(String fieldName, int data);

    void addPermissionData(String fieldName, long data);

    void addPermissionSeparator();

    /**
     * @deprecated misspelt, use {@link #addPermissionSeparator()}
     */
    @Deprecated
    void addPermissionSeperator();
}
