package com.nornemex.datasource.internal.fields;

import com.nornemex.datasrc.fields.FieldInfo;

/**
 * A {@link FieldManager} over the fields of a 4.4 field manager.
 */
public class FieldManager44Decorator implements FieldManager {
    private final com.nornemex.datasrc.fields.FieldManager fieldManager44;

    /**
     * @param fieldManager44 the 4.4 field manager that holds the fields
     */
    public FieldManager44Decorator(com.nornemex.datasrc.fields.FieldManager fieldManager44) {
        this.fieldManager44 = fieldManager44;
    }

    @Override
    public Integer getFieldNumber(String name) {
        FieldInfo info = fieldManager44.getFieldByName(name);
        return info == null ? null : info.getNumber();
    }

    @Override
    public String getFieldName(int number) {
        FieldInfo info = fieldManager44.getFieldByNumber(number);
        return info == null ? null : info.getName();
    }
}
