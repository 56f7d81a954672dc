package com.nornemex.datasource.messaging.story;

import com.nornemex.datasource.messaging.Message;

/**
 * A Story is simply some text that should be viewed by the user.
 */
public interface StoryMessage extends Message {

    /**
     * @return The story text broadcast in this Message.
     */
    String getText();

}
