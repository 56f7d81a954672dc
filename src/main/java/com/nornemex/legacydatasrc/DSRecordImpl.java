/*
 * Lets callers build and query a record by field name on top of the number-keyed data methods
 * inherited from DSDataImpl. Every named add, update and lookup first asks the data source's field
 * manager for the FieldInfo of that name, then passes its number to the inherited method. An
 * unknown name makes add and update calls throw IllegalArgumentException before anything is
 * stored, while name lookups return null instead. Both constructors pass the fixed value 222 to
 * the superclass.
 */
package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.interfaces.DSField;
import com.nornemex.datasrc.interfaces.DSRecord;

/**
 * @deprecated #LEGACY
 */
@Deprecated
public class DSRecordImpl extends DSDataImpl implements DSRecord
{
  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  public DSRecordImpl(LegacyDataSource dataSource, String subject)
  {
    // The third superclass argument is always 222 here; callers choose only the data source and
    // subject.
    super(dataSource, subject, 222);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  DSRecordImpl(LegacyDataSource dataSource, String subject, int flags)
  {
    // Package-private variant that also forwards flags, again with 222 as the third argument.
    super(dataSource, subject, 222, flags);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addRecordData(String field, String data)
  {
    // A name is accepted only if the data source's field manager knows it; the record itself keeps
    // no name table.
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      // Throwing before addData means a misspelt name leaves the record unchanged rather than
      // adding data under some default number.
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    // Java picks the addData overload from the static type of data, so a String here reaches the
    // String overload of addData.
    addData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addRecordData(String field, char data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    addData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addRecordData(String field, char[] data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    // A char[] is handed over as the array reference; whatever addData does with it decides
    // whether later changes to the array matter.
    addData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addRecordData(String field, double data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    // Same name-to-number step as the other overloads; only the static type of data differs.
    addData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addRecordData(String field, float data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    addData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addRecordData(String field, int data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    addData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addRecordData(String field, long data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    addData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public DSField getFieldByName(String name)
  {
    // Uses occurrence 0, the same default that updateRecordData(String, String) passes.
    return getFieldByName(name, 0);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public DSField getFieldByName(String name, int occurrence)
  {
    DSField field = null;
    // -1 marks a name the field manager could not resolve and stays -1 unless a FieldInfo is
    // found.
    int fieldNum = -1;

    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(name);
    if(fieldInfo != null)
    {
      fieldNum = fieldInfo.getNumber();
    }
    // Unlike the add and update methods, an unknown name falls through to return null rather than
    // throwing, so callers must null-check the result.
    if(fieldNum != -1)
    {
      // occurrence is passed through unchecked; its range is whatever getFieldByFieldNumber
      // accepts.
      field = getFieldByFieldNumber(fieldNum, occurrence);
    }
    return(field);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addBinaryRecordData(String field, byte data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    // Binary overloads resolve names the same way but route to addBinaryData, so a field can
    // receive values through either the addData or the addBinaryData path.
    addBinaryData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addBinaryRecordData(String field, short data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    addBinaryData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addBinaryRecordData(String field, int data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    addBinaryData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addBinaryRecordData(String field, long data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    addBinaryData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addBinaryRecordData(String field, float data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    addBinaryData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addBinaryRecordData(String field, double data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    addBinaryData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addBinaryRecordData(String field, byte[] data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    // The byte array is passed as the reference, the same way the char[] overload passes its
    // array.
    addBinaryData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addBinaryRecordData(String field, String data)
  {
    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(field);
    if(fieldInfo == null)
    {
      throw new IllegalArgumentException("Invalid field name: " + field);
    }
    int fieldNum = fieldInfo.getNumber();
    // A String given to the binary path goes to addBinaryData, not addData, so it can be stored
    // differently from addRecordData(String, String).
    addBinaryData(fieldNum, data);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public boolean updateRecordData(String fieldName, String value, int occurrence)
  {
    boolean updated = false;

    FieldInfo fieldInfo = dataSource.getFieldManager().getFieldByName(fieldName);
    if(fieldInfo == null)
    {
      // An unknown name throws here instead of producing the false return value, so false comes
      // only from updateData.
      throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }
    int fieldNum = fieldInfo.getNumber();
    // The result of updateData is returned unchanged, for example false when it updates nothing at
    // that field number and occurrence.
    updated = updateData(fieldNum, value, occurrence);
    return (updated);
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public boolean updateRecordData(String fieldName, String value)
  {
    // Delegates with occurrence 0, so it updates the same occurrence that getFieldByName(String)
    // reads.
    return (updateRecordData(fieldName, value, 0));
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  @Override
  public void addDataSeparator()
  {
    // The separator is a plain addData call with the fixed field number -65536 and an empty
    // string; it skips the field manager, so it never throws for an unknown name.
    addData(-65536, "");
  }
}
