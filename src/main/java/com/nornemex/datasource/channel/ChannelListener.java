package com.nornemex.datasource.channel;

import com.nornemex.datasource.messaging.record.RecordMessage;

/**
 * This listener is used to relay channel events from peers to the DataSource. This includes onChannelOpen events
 * which allow the owner to return true/false as to whether a peer should be allowed to make requests on the given
 * subject.
 *
 */
public interface ChannelListener {
    /**
     * Called when a peer wishes to make a request against the subject of this channel.
     * If false is returned then the request will be rejected and no channel instance or data will be sent to the peer. 
     * For example, if the client is not allowed to subscribe to the subject requested then return false.
     * 
     * @param channel The object used for sending updates across the network.
     * 
     * @return True if the request should be allowed, false if you want to reject the request.
     * 
     * @see com.nornemex.datasource.channel.Channel
     */
    boolean onChannelOpen(Channel channel);

    /**
     * Called when a channel is closed by the peer, i.e. when it releases a SNAPSHOT or SUBSCRIPTION message.
     * 
     * @param channel The object used for sending updates across the network.
     * 
     * @see com.nornemex.datasource.channel.Channel
     */
    void onChannelClose(Channel channel);

    /**
     * Called when a peer wishes to send a message to the DataSource on the channel specified in the method. Will only 
     * be called once the DataSource has opened the channel successfully.
     * 
     * This should be replied to using Channel.sendRecordMessage; In the case of a failed request the message replied
     * back should also be a FAILURE message.
     * 
     * @param channel channel that received the request.
     * @param message message sent to the DataSource that needs to be processed
     * 
     * @see com.nornemex.datasource.channel.Channel#sendRecordMessage(com.nornemex.datasource.messaging.record.RecordMessage)
     */
    void onMessageReceived(Channel channel, RecordMessage message);
}
