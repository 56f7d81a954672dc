/*
 * Creates DataSource message and event objects by calling the matching implementation constructor,
 * and each call returns a new instance. One group of methods builds objects from a subject and
 * explicit values. The other group rebuilds messages from a received DSData. The one
 * DataSourceState given at construction is handed to the record type 1, 2 and 3 messages, the
 * permission messages and the DSData-based story message. Container, news, page and event objects,
 * and the subject-based story message, are built without it.
 */
package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.SubjectError;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.SubjectStatus;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.internal.DataSourceState;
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
 * Provides a factory for Smart DataSource messages.
 */
public class MessageFactoryImpl implements InternalMessageFactory {
    /**
     * Set once in the constructor and never replaced, so every message built with state by this
     * factory receives this same instance.
     */
    private final DataSourceState state;
    
    /**
     * Construct a new MessageFactoryImpl
     * @param state
     *            the DataSource state passed to the created messages
     */
    public MessageFactoryImpl(DataSourceState state) {
        this.state = state;
    }
    
    /**
     * Generates a new empty Smart DataSource container message,
     * to which container operations can be appended.
     * @param subject
     *            the subject which the container message applies to
     * @return the new container message
     */
    @Override
    public ContainerMessage createContainerMessage(String subject) {
        return new ContainerMessageImpl(subject);
    }
    
    @Override
    public NewsMessage createNewsMessage(String subject, String headline, String storyReference, String newsDateTime) {
        // The four strings are forwarded in the same order without any check here, so a null or
        // badly formed newsDateTime reaches the message constructor unchanged.
        return new NewsMessageImpl(subject, headline, storyReference, newsDateTime);
    }
    
    /**
     * Generates a new empty Smart DataSource page message.
     * @param subject the subject for this page
     * @param maxColumns the maximum column number
     * @param maxRows the maximum row number
     * @return a new PageMessage object
     */
    @Override
    public PageMessage createPageMessage(String subject, int maxColumns, int maxRows) {
        return new PageMessageImpl(subject, maxColumns, maxRows);
    }
    
    @Override
    public PermissionMessage createPermissionMessage(String subject, String permissionKey) {
        // Unlike news and page messages, permission messages take the shared state as their first
        // argument.
        return new PermissionMessageImpl(state, subject, permissionKey);
    }
    
    @Override
    public RecordType1Message createRecordType1Message(String subject) {
        return new RecordType1MessageImpl(state, subject);
    }
    
    @Override
    public RecordType2Message createRecordType2Message(String subject,
                                                       String type2IndexField,
                                                       String type2IndexValue) {
        // The type 2 index field name and value are forwarded unchanged after the state and
        // subject.
        return new RecordType2MessageImpl(state, subject, type2IndexField, type2IndexValue);
    }
    
    @Override
    public RecordType3Message createRecordType3Message(String subject) {
        return new RecordType3MessageImpl(state, subject);
    }
    
    @Override
    public StoryMessage createStoryMessage(String subject, String storyText) {
        // This subject-based form builds the story without the shared state, whereas
        // createStoryMessage(DSData) passes it.
        return new StoryMessageImpl(subject, storyText);
    }
    
    @Override
    public SubjectErrorEvent createSubjectErrorEvent(String subject, SubjectError subjectError) {
        // Events take no state, and the subject and error are passed exactly as given.
        return new SubjectErrorEventImpl(subject, subjectError);
    }
    
    @Override
    public SubjectStatusEvent createSubjectStatusEvent(String subject, SubjectStatus status, String statusMessage) {
        return new SubjectStatusEventImpl(subject, status, statusMessage);
    }
    
    @Override
    public RecordType1Message createRecordType1Message(DSData message) {
        // From here on, each method rebuilds a message from a received DSData. The factory never
        // inspects that data and leaves decoding to the message constructor.
        return new RecordType1MessageImpl(state, message);
    }
    
    @Override
    public RecordType2Message createRecordType2Message(DSData message) {
        return new RecordType2MessageImpl(state, message);
    }
    
    @Override
    public RecordType3Message createRecordType3Message(DSData message) {
        return new RecordType3MessageImpl(state, message);
    }
    
    @Override
    public NewsMessage createNewsMessage(DSData message) {
        return new NewsMessageImpl(message);
    }
    
    @Override
    public ContainerMessage createContainerMessage(DSData message) {
        return new ContainerMessageImpl(message);
    }
    
    @Override
    public StoryMessage createStoryMessage(DSData message) {
        // Passes the shared state, unlike the subject-based createStoryMessage.
        return new StoryMessageImpl(state, message);
    }
    
    @Override
    public PageMessage createPageMessage(DSData message) {
        return new PageMessageImpl(message);
    }
    
    @Override
    public PermissionMessage createPermissionMessage(DSData message) {
        // Uses the same state-plus-DSData constructor shape as the record messages.
        return new PermissionMessageImpl(state, message);
    }
}
