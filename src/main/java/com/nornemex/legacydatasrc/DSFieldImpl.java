/*
 * Holds one field entry: its FieldInfo, a mutable string value and flags that are fixed and
 * checked at construction. The constructor resolves the field number through a FieldManager when
 * the manager knows it and otherwise builds a bare FieldInfoImpl, so fieldInfo is non-null after
 * construction until setFieldInfo replaces it. equals and hashCode both use flags, fieldInfo and
 * value, which keeps them consistent with each other.
 */
package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.fields.FieldManager;
import com.nornemex.datasrc.interfaces.DSField;
import com.nornemex.legacydatasrc.fields.FieldInfoImpl;

/**
 * Field holding name, value and flag information
 * 
 */
@Deprecated
public class DSFieldImpl implements DSField {

    /**
     * Passed by the three-argument constructor, so a field created without flags reports 0 from
     * getFlags.
     */
    private static final int NO_FLAGS = 0;

    private FieldInfo fieldInfo;
    private String value;
    private final int flags;

    /**
     * Instantiates a new dS field with default flags
     * 
     * @param fieldManager
     *            the field manager
     * @param fieldNo
     *            the field no
     * @param value
     *            the value
     */
    
    @Deprecated
    public DSFieldImpl(final FieldManager fieldManager, final int fieldNo, final String value) {
        this(fieldManager, fieldNo, value, NO_FLAGS);
    }

    /**
     * Instantiates a new field impl.
     * 
     * @param fieldManager
     *            the field manager
     * @param fieldNo
     *            the field no
     * @param value
     *            the value
     * @param flags
     *            the flags
     * @throws IllegalArgumentException
     *             field flags are out of range
     */
    
    @Deprecated
    public DSFieldImpl(final FieldManager fieldManager, final int fieldNo, final String value,
            final int flags) {
        // Add field as known field if possible
        if (fieldManager != null && fieldManager.getFieldByNumber(fieldNo) != null) {
            // Reached only when fieldManager is non-null and knows fieldNo; the lookup runs a
            // second time here rather than reusing the first result.
            this.fieldInfo = fieldManager.getFieldByNumber(fieldNo);
        } else {
            // An unknown number or a null manager still yields a FieldInfo, built from the number
            // with a null second argument, so toString can call fieldInfo.toString() without a
            // null check.
            this.fieldInfo = new FieldInfoImpl(fieldNo, null);
        }

        this.value = value;

        // 32767, the largest 15-bit value, passes and 32768 throws; once accepted, the flags
        // cannot change because the field is final.
        if (flags > 32767) {
            throw new IllegalArgumentException("Field flags can only be 15bit (from 0 to 32767");
        } else {
            this.flags = flags;
        }
    }

    @Override
    @Deprecated
    public final String getValue() {
        return value;
    }

    @Override
    @Deprecated
    public final void setValue(final String value) {
        this.value = value;
    }

    @Override
    @Deprecated
    public final void setFieldInfo(final FieldInfo fieldInfo) {
        this.fieldInfo = fieldInfo;
    }

    @Override
    @Deprecated
    public final FieldInfo getFieldInfo() {
        return this.fieldInfo;
    }

    @Override
    @Deprecated
    public int getFlags() {
        return this.flags;
    }

    @Override
    @Deprecated
    public String toString() {
        // For example, a field whose FieldInfo prints as BID, with value 12.5 and flags 0, gives
        // BID=12.5[0]; a null value prints as null.
        return this.fieldInfo.toString() + "=" + this.value + "[" + this.flags + "]";
    }

    @Override
    @Deprecated
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The cast requires fieldInfo to be a FieldInfoImpl; any other FieldInfo stored through
        // setFieldInfo or returned by the manager makes this line throw ClassCastException.
        result = prime * result + ((this.fieldInfo == null) ? 0 : ((FieldInfoImpl) this.fieldInfo).hashCode());
        result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
        result = prime * result + this.flags;
        return result;
    }

    @Override
    @Deprecated
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Because the exact classes are compared, a subclass instance never equals a DSFieldImpl,
        // even when all three values match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DSFieldImpl other = (DSFieldImpl) obj;
        if (this.flags != other.flags) {
            return false;
        }
        if (this.fieldInfo == null) {
            if (other.fieldInfo != null) {
                return false;
            }
        } else if (!((FieldInfoImpl) this.fieldInfo).equals(other.fieldInfo)) {
            return false;
        }
        if (this.value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!this.value.equals(other.value)) {
            return false;
        }
        return true;
    }

}
