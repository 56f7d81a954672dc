package com.nornemex.datasource.messaging;

/**
 * Interface for reading and writing the message type-independent data elements of a message
 * 
 */
public interface Message
{

  /**
   * @return true if the message is an image message, otherwise false
   */
  boolean isImage();

  /**
   * Sets whether the message represents the complete and current state of the data
   * 
   * @param image whether the message represents the complete and current state of
   *          the data
   */
  void setImage(boolean image);

  /**
   * @return the subject associated with the message
   */
  String getSubject();

}
