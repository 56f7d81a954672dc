package com.nornemex.datasrc.interfaces;

import com.nornemex.datasrc.fields.FieldInfo;

/**
 * A field of a {@link DSData} update: its field information and its value.
 */
public interface DSField
{
    String getValue();

    void setValue(String value);

    FieldInfo getFieldInfo();

    void setFieldInfo(FieldInfo fieldInfo);

    /**
     * @return the field's own flags.
     */
    int getFlags();
}
