package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.messaging.MessageFactory;
import com.nornemex.datasource.messaging.container.ContainerMessage;
import com.nornemex.datasource.messaging.news.NewsMessage;
import com.nornemex.datasource.messaging.page.PageMessage;
import com.nornemex.datasource.messaging.permission.PermissionMessage;
import com.nornemex.datasource.messaging.record.RecordType1Message;
import com.nornemex.datasource.messaging.record.RecordType2Message;
import com.nornemex.datasource.messaging.record.RecordType3Message;
import com.nornemex.datasource.messaging.story.StoryMessage;
import com.nornemex.datasrc.interfaces.DSData;

/**
 * Analogue of {@link com.nornemex.datasource.messaging.MessageFactory} for internal use.
 * Creates Smart DataSource message objects from DSData instances.
 */
public interface InternalMessageFactory extends MessageFactory {
    
    /**
     * Creates a message for a Record Type 1 publication.
     * @param message
     *            the DSData object of interest
     * @return the message object
     */
    RecordType1Message createRecordType1Message(DSData message);
    
    /**
     * Creates a message for a Record Type 2 publication.
     * @param message
     *            the DSData object of interest
     * @return the message object
     */
    RecordType2Message createRecordType2Message(DSData message);
    
    /**
     * Creates a message for a RecordType 3 publication.
     * @param message
     *            the DSData object of interest
     * @return the message object
     */
    RecordType3Message createRecordType3Message(DSData message);
    
    /**
     * Creates a message for a News object.
     * @param message
     *            the DSData object of interest
     * @return the message object
     */
    NewsMessage createNewsMessage(DSData message);
    
    /**
     * Creates a message for a Container publication. Container operations are defined
     * by the fields in the DSData object.
     * @param message
     *            the DSData object of interest
     * @return the message object
     */
    ContainerMessage createContainerMessage(DSData message);
    
    /**
     * @param message the DSData to marshall
     * @return the marshalled StoryMessage
     */
    StoryMessage createStoryMessage(DSData message);
    
    /**
     * @param message the DSData to marshall
     * @return the marshalled PageMessage
     */
    PageMessage createPageMessage(DSData message);
    
    /**
     * @param message the DSData to marshall
     * @return the marshalled PermissionMessage
     */
    PermissionMessage createPermissionMessage(DSData message);
}
