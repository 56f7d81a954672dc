/*
 * Keeps each DataSource collaborator in a plain field and has no constructor, so every getter
 * returns null until its setter has run. Setters overwrite the previous value without checks or
 * synchronization, so the last call wins. Threads that share one instance must arrange their own
 * ordering and visibility.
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
 * Implementation of {@link com.nornemex.datasource.internal.DataSourceState}.
 */
public class DataSourceStateImpl implements DataSourceState {

    /**
     * Shared logger; it stays null when no setter has supplied one, which callers of getLogger
     * must handle.
     */
    private Logger logger;
    
    /**
     * The remaining collaborator fields are independent of each other, so setting one has no
     * effect on the others and a component can be replaced on its own.
     */
    private InternalDataSource internalDataSource;
    private FieldManager fieldManager;
    private InternalMessageFactory messageFactory;
    private InternalSubscriptionFactory subscriptionFactory;
    private SubscriptionManager subscriptionManager;
    private PublisherManager publisherManager;
    private PublisherFactory publisherFactory;
    private ChannelManager channelManager;

    @Override
    public Logger getLogger() {
        return logger;
    }
    
    /**
     * Passing null clears the logger rather than being rejected.
     */
    @Override
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public InternalDataSource getInternalDataSource() {
        return internalDataSource;
    }

    @Override
    public void setInternalDataSource(InternalDataSource internalDataSource) {
        this.internalDataSource = internalDataSource;
    }

    @Override
    public FieldManager getFieldManager() {
        return fieldManager;
    }

    @Override
    public void setFieldManager(FieldManager fieldManager) {
        this.fieldManager = fieldManager;
    }

    @Override
    public InternalMessageFactory getMessageFactory() {
        return messageFactory;
    }

    @Override
    public void setMessageFactory(InternalMessageFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public InternalSubscriptionFactory getSubscriptionFactory() {
        return subscriptionFactory;
    }

    /**
     * The parameter is named factory, but it is stored in subscriptionFactory, the field read by
     * getSubscriptionFactory.
     */
    @Override
    public void setSubscriptionFactory(InternalSubscriptionFactory factory) {
        this.subscriptionFactory = factory;
    }

    @Override
    public SubscriptionManager getSubscriptionManager() {
        return subscriptionManager;
    }

    @Override
    public void setSubscriptionManager(SubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
    }

    @Override
    public PublisherManager getPublisherManager() {
        return publisherManager;
    }

    /**
     * Stored in publisherManager and returned unchanged by getPublisherManager; it is separate
     * from the publisherFactory field.
     */
    @Override
    public void setPublisherManager(PublisherManager publishManager) {
        this.publisherManager = publishManager;
    }

    @Override
    public PublisherFactory getPublisherFactory() {
        return publisherFactory;
    }

    @Override
    public void setPublisherFactory(PublisherFactory publisherFactory) {
        this.publisherFactory = publisherFactory;
    }

    @Override
    public ChannelManager getChannelManager() {
        return channelManager;
    }

    /**
     * Like every setter here it accepts null, after which getChannelManager returns null.
     */
    @Override
    public void setChannelManager(ChannelManager channelManager) {
        this.channelManager = channelManager;
    }
}
