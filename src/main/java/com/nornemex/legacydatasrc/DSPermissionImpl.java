/*
 * Builds permission messages on top of DSDataImpl: each of the four constructors passes the fixed
 * value 230 as the third superclass argument, and two of them then store a key as field 1. Further
 * entries are added by field name, which addPermissionData resolves to a number through the data
 * source's FieldManager before handing the number and value to the inherited addData; the seven
 * overloads differ only in the value type they forward. Separator entries go in as a fixed field
 * number with an empty value.
 */
package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.interfaces.DSPermission;

@Deprecated
@SuppressWarnings("deprecation")
public class DSPermissionImpl extends DSDataImpl implements DSPermission {

    @Deprecated
    DSPermissionImpl(final LegacyDataSource dataSource, final String subject, final String key) {
        super(dataSource, subject, 230);
        addKeyField(key);
    }

    @Deprecated
    DSPermissionImpl(final LegacyDataSource dataSource, final String subject, final String key, final int flags) {
        super(dataSource, subject, 230, flags);
        addKeyField(key);
    }

    @Deprecated
    DSPermissionImpl(final LegacyDataSource dataSource, final String subject) {
        // The keyless constructors leave field 1 unset; callers can add it later with addKeyField.
        super(dataSource, subject, 230);
    }

    @Deprecated
    DSPermissionImpl(final LegacyDataSource dataSource, final String subject, final int flags) {
        super(dataSource, subject, 230, flags);
    }

    @Override
    @Deprecated
    public void addKeyField(final String key) {
        // The key always goes to field number 1, whatever name the field manager gives that field,
        // and calling this twice passes two values for field 1 to addData.
        addData(1, key);
    }

    @Override
    @Deprecated
    public void addPermissionData(final String fieldName, final String data) {
        // The name lookup goes through this.dataSource, so the data source given at construction
        // must supply a field manager; an unknown name throws before addData runs, so a misspelled
        // name adds nothing.
        final FieldInfo fieldInfo = this.dataSource.getFieldManager().getFieldByName(fieldName);
        if (fieldInfo == null) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName);
        }
        final int fieldNum = fieldInfo.getNumber();

        addData(fieldNum, data);
    }

    @Override
    @Deprecated
    public void addPermissionData(final String fieldName, final char data) {
        // Same lookup and check as the String overload; the char is forwarded to addData as a
        // char, with no conversion to a string here.
        final FieldInfo fieldInfo = this.dataSource.getFieldManager().getFieldByName(fieldName);
        if (fieldInfo == null) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName);
        }
        final int fieldNum = fieldInfo.getNumber();

        addData(fieldNum, data);
    }

    @Override
    @Deprecated
    public void addPermissionData(final String fieldName, final char[] data) {
        final FieldInfo fieldInfo = this.dataSource.getFieldManager().getFieldByName(fieldName);
        if (fieldInfo == null) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName);
        }
        final int fieldNum = fieldInfo.getNumber();

        addData(fieldNum, data);
    }

    @Override
    @Deprecated
    public void addPermissionData(final String fieldName, final double data) {
        final FieldInfo fieldInfo = this.dataSource.getFieldManager().getFieldByName(fieldName);
        if (fieldInfo == null) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName);
        }
        final int fieldNum = fieldInfo.getNumber();

        addData(fieldNum, data);
    }

    @Override
    @Deprecated
    public void addPermissionData(final String fieldName, final float data) {
        final FieldInfo fieldInfo = this.dataSource.getFieldManager().getFieldByName(fieldName);
        if (fieldInfo == null) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName);
        }
        final int fieldNum = fieldInfo.getNumber();

        addData(fieldNum, data);
    }

    @Override
    @Deprecated
    public void addPermissionData(final String fieldName, final int data) {
        final FieldInfo fieldInfo = this.dataSource.getFieldManager().getFieldByName(fieldName);
        if (fieldInfo == null) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName);
        }
        final int fieldNum = fieldInfo.getNumber();

        addData(fieldNum, data);
    }

    @Override
    @Deprecated
    public void addPermissionData(final String fieldName, final long data) {
        final FieldInfo fieldInfo = this.dataSource.getFieldManager().getFieldByName(fieldName);
        if (fieldInfo == null) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName);
        }
        final int fieldNum = fieldInfo.getNumber();

        addData(fieldNum, data);
    }

    @Override
    @Deprecated
    public void addPermissionSeparator() {
        // The separator skips the name lookup and uses the fixed field number -65536 with an empty
        // string value.
        addData(-65536, "");
    }

    @Override
    @Deprecated
    public void addPermissionSeperator() {
        // Alternate spelling kept as a pure delegate, so both names add the same separator.
        addPermissionSeparator();
    }

}
