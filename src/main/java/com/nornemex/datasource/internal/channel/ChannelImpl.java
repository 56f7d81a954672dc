package com.nornemex.datasource.internal.channel;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.channel.Channel;
import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.messaging.record.RecordMessage;
import com.nornemex.datasource.messaging.record.RecordType1Message;

/**
 * A channel between this DataSource and the peer that requested its subject.
 */
public class ChannelImpl implements Channel {
    /**
     * The field in which {@link #createRecordMessage(String)} carries the message type
     */
    public static final String MESSAGE_TYPE_FIELD = "MessageType";

    private final DataSourceState state;
    private final String subject;
    private final Peer peer;

    /**
     * @param state the state of the DataSource
     * @param subject the subject of the channel
     * @param peer the peer that owns the channel
     */
    public ChannelImpl(DataSourceState state, String subject, Peer peer) {
        this.state = state;
        this.subject = subject;
        this.peer = peer;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public Peer getPeer() {
        return peer;
    }

    @Override
    public RecordType1Message createRecordMessage(String messageType) {
        RecordType1Message message = state.getMessageFactory().createRecordType1Message(subject);
        message.setField(MESSAGE_TYPE_FIELD, messageType);
        return message;
    }

    @Override
    public void sendRecordMessage(RecordMessage recordMessage) {
        state.getInternalDataSource().sendMessageToPeer(peer, recordMessage);
    }

    @Override
    public String toString() {
        return "Channel " + subject + " to " + peer;
    }
}
