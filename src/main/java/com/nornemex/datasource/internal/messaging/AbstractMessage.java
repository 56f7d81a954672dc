package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.fields.InternalField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Abstract Message object from which all DataSource message implementations
 * extend from.
 */
public abstract class AbstractMessage implements InternalMessage {
    
    protected final String subject;
    protected boolean isImage = false;
    protected boolean isNonActive = false;
    
    protected final MessageType messageType;
    protected final List<InternalField> messageFields = new ArrayList<>();
    
    /**
     * Constructor requiring subject and MessageType as arguments
     * @param subject
     *            the subject
     * @param messageType
     *            the messageType
     */
    protected AbstractMessage(String subject, MessageType messageType) {
        this.subject = subject;
        this.messageType = messageType;
    }
    
    @Override
    public abstract Collection<MessageFlag> getFlags();
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<InternalField> getMessageFields() {
        return messageFields;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public MessageType getMessageType() {
        return messageType;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getSubject() {
        return subject;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isImage() {
        return isImage;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setImage(boolean image) {
        isImage = image;
    }
    
    /*
    *  When setNonActive is called with the value true,  the message set is flagged as being a non-active message, 
    *  which means even if this message causes the record to become potentially active, the record is NOT set to 
    *  be active.
    */
    @Override
    public void setNonActive(boolean nonActive) {
        isNonActive = nonActive;
        
    }
    
}
