package com.nornemex.datasource.internal.channel;

import com.nornemex.datasource.channel.ChannelListener;
import com.nornemex.datasource.namespace.Namespace;

/**
 * Opens channels for peers' requests in a namespace and hands their events to a {@link ChannelListener}.
 */
public interface ChannelManager {
    /**
     * @param namespace the namespace of the channels' subjects
     * @param channelListener the listener that is told of the channels' events
     */
    void addChannelListener(Namespace namespace, ChannelListener channelListener);
}
