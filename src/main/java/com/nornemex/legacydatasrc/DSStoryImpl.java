package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSStory;

/**
 * @deprecated #LEGACY
 * DSStory is a container class for the data that will be sent as a story
 */
@Deprecated
class DSStoryImpl extends DSDataImpl implements DSStory
{
  private final int action;


  /**
   * @deprecated #LEGACY
   * Construct a DSStory
   * @param dataSource The DataSource object
   * @param subject The subjects to send the data to
   * @param action The story action to take
   */
  @Deprecated
  public DSStoryImpl(LegacyDataSource dataSource, String subject, int action)
  {
    super(dataSource, subject, 224);
    this.action = action;
  }

  /**
   * @deprecated #LEGACY
   * Set the text of the story
   * @param storyText The story text to add
   */
  @Deprecated
  @Override
  public void setStoryText(String storyText)
  {
    super.addData(action, storyText);
  }
}
