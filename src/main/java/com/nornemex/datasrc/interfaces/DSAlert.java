/*
 * An alert update that can carry extra user fields, each identified by a FieldInfo.
 */
package com.nornemex.datasrc.interfaces;

import com.nornemex.datasrc.fields.FieldInfo;

/**
 * An alert update.
 */
public interface DSAlert extends DSData
{
    void addDSAlertUserField(FieldInfo field, String value);
}
