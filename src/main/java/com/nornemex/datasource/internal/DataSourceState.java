/*
 * Defines a mutable registry for the collaborators of one DataSource: a logger, its internal data
 * source, the field manager, the message and subscription factories, the subscription, publisher
 * and channel managers, and a publisher factory. Each collaborator has a matching get and set
 * pair. The interface places no order on the setters, so code that reads a getter depends on
 * whatever populated the state first.
 */
package com.nornemex.datasource.internal;

import com.nornemex.datasource.internal.channel.ChannelManager;
import com.nornemex.datasource.internal.fields.FieldManager;
import com.nornemex.datasource.internal.messaging.InternalMessageFactory;
import com.nornemex.datasource.internal.publisher.PublisherFactory;
import com.nornemex.datasource.internal.publisher.PublisherManager;
import com.nornemex.datasource.internal.subscription.InternalSubscriptionFactory;
import com.nornemex.datasource.internal.subscription.SubscriptionManager;

import java.util.logging.Logger;

/**
 * State of a {@link com.nornemex.datasource.DataSource}.
 *
 */
public interface DataSourceState {

    /**
     * Nothing here rules out a null logger, so implementations may hold one and callers of
     * getLogger must allow for it.
     */
    void setLogger(Logger logger);
    
    /**
     * Returns the logger used by this DataSource.
     * 
     * @return Logger to use and distribute to all this DataSources peers.
     */
    Logger getLogger();

    InternalDataSource getInternalDataSource();

    void setInternalDataSource(InternalDataSource internalDataSource);

    FieldManager getFieldManager();

    void setFieldManager(FieldManager fieldManager);

    InternalMessageFactory getMessageFactory();

    void setMessageFactory(InternalMessageFactory messageFactory);

    InternalSubscriptionFactory getSubscriptionFactory();

    void setSubscriptionFactory(InternalSubscriptionFactory factory);

    SubscriptionManager getSubscriptionManager();

    void setSubscriptionManager(SubscriptionManager subscriptionManager);

    PublisherManager getPublisherManager();

    void setPublisherManager(PublisherManager publisherManager);

    PublisherFactory getPublisherFactory();

    void setPublisherFactory(PublisherFactory factory);

    ChannelManager getChannelManager();

    void setChannelManager(ChannelManager channelManager);
}
