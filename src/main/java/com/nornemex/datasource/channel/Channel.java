package com.nornemex.datasource.channel;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.messaging.record.RecordMessage;
import com.nornemex.datasource.messaging.record.RecordType1Message;

/**
 * The channel interface allows a channel owner to interact with the channel, once you have received an onChannelOpen
 * event you will have a Channel instance which will let you populate a RecordMessage ready to then send using the
 * sendRecordMessage call.
 *
 */
public interface Channel {

    /**
     * Returns the subject which this channel represents.
     * 
     * @return subject which this channel represents
     */
    String getSubject();

    /**
     * Returns the peer which owns this channel.
     * 
     * @return peer which owns this channel
     */
    Peer getPeer();

    /**
     * Creates a RecordMessage which can be sent to the peer which owns this channel.
     * 
     * @param messageType type of the message to send.
     * 
     * @return new NornemexMQ RecordMessage instance with the channels subject already populated.
     * 
     * @see com.nornemex.datasource.messaging.record.RecordMessage#getType()
     */
    RecordType1Message createRecordMessage(String messageType);

    /**
     * Sends the provided RecordMessage to the peer which owns this channel.
     * 
     * @param recordMessage record message that is to be sent to the peer.
     * 
     * @see com.nornemex.datasource.channel.Channel#createRecordMessage(String)
     */
    void sendRecordMessage(RecordMessage recordMessage);
}
