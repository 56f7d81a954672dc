package com.nornemex.datasource.messaging;

/**
 * Interface for reading and writing the field name, number and value associated with a given field in a
 * record data message.
 * 
 */
public interface Field
{

  /**
   * @return the name associated with this field
   */
  String getName();

  /**
   * @return the number associated with this field
   */
  int getNumber();

  /**
   * @return the value associated with this field
   */
  String getValue();

  /**
   * Sets the value associated with this field
   * 
   * @param value the value associated with this field
   */
  void setValue(String value);


}
