package com.nornemex.legacydatasrc.fields;

/**
 * An interface containing constants used for parsing {@link FieldManager} XML configuration.
 */
@Deprecated
public interface XMLFieldManagerTags
{

    // -------------------- constants -------------------------------

    /** FieldManager element */
    String FIELDMANAGER_ELEMENT = "fieldManager"; //$NON-NLS-1$

    /** Field element */
    String FIELD_ELEMENT = "field"; //$NON-NLS-1$

    /** Field name attribute */
    String FIELD_NAME_ATTRIBUTE = "name"; //$NON-NLS-1$

    /** Field number attribute */
    String FIELD_NUMBER_ATTRIBUTE = "number"; //$NON-NLS-1$

}
