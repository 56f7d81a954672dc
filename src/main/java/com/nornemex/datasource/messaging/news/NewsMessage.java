package com.nornemex.datasource.messaging.news;

import com.nornemex.datasource.messaging.Message;

import java.util.List;

/**
 * Interface for creating and processing news messages.
 * <br><br>
 * News messages contain story headlines upon which stories
 * can be requested using the story reference.
 * 
 */
public interface NewsMessage extends Message
{

  /**
   * @return the list of tags associated with the news message
   */
  List<String> getTags();

  /**
   * @return a string containing the headline text
   */
  String getHeadline();

  /**
   * @return the reference of the story associated with this headline
   */
  String getStoryReference();

  /**
   * Sets the story reference associated with this message (see description of
   * {@link #getStoryReference()})
   * 
   * @param storyRef the story reference
   */
  void setStoryReference(String storyRef);

  /**
   * @return a string representing the date and time of the news headline
   */
  String getNewsDateTime();

  /**
   * @return a string representing the permission data for this message
   */
  String getPermission();
  
  /**
   * Sets the permission data for this message
   * 
   * @param permission the permission data for this news message
   */
  void setPermission(String permission);


}
