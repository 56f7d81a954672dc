package com.nornemex.datasource.internal.messaging;

import com.nornemex.datasource.internal.fields.InternalField;
import com.nornemex.datasource.messaging.Message;

import java.util.Collection;
import java.util.List;

/**
 * Message interface providing a general mechanism to describe Smart DataSource
 * messages without knowing their content. It's primary use is to allow the
 * conversion of messages into the payload of a data source update.
 */
public interface InternalMessage extends Message {
    
    /**
     * Get the flags defined in the Message.
     * @return the flags set in the message.
     */
    Collection<MessageFlag> getFlags();
    
    /**
     * Get the message type. This is the code that identifies the message type on
     * each of the defined Smart DataSource flow types.
     * @return the message type
     */
    MessageType getMessageType();
    
    /**
     * Get the field elements of the message. Fields are represented as
     * (fieldnumber, value) pairs.
     * @return a list of fields representing the message.
     */
    List<InternalField> getMessageFields();
    
    /**
     * When setNonActive is called with the parameter true,  the message set becomes a non-active message, 
     * which means even if this message causes the record to become potentially active, 
     * the record is NOT allowed to become active. A parameter value of false resets the default behaviour
     * @param nonActive the new nonactive state
     */
    void setNonActive(boolean nonActive);
}
