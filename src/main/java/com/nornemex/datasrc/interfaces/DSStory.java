package com.nornemex.datasrc.interfaces;

/**
 * A news story update.
 */
public interface DSStory extends DSData
{
    void setStoryText(String storyText);
}
