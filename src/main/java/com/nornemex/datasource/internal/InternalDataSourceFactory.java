/*
 * Builds the InternalDataSource and the factories and managers that share one DataSourceState.
 * createInternalDataSource opens a LegacyDataSource from the config and fields files. It then
 * stores the logger and a decorated field manager on the state and wraps the legacy source.
 * createMessageFactory throws IllegalStateException until that has happened on the same factory
 * instance. The other create methods only construct their type around the given state.
 */
package com.nornemex.datasource.internal;

import com.nornemex.datasource.internal.channel.ChannelManager;
import com.nornemex.datasource.internal.channel.ChannelManagerImpl;
import com.nornemex.datasource.internal.fields.FieldManager;
import com.nornemex.datasource.internal.fields.FieldManager44Decorator;
import com.nornemex.datasource.internal.messaging.InternalMessageFactory;
import com.nornemex.datasource.internal.messaging.MessageFactoryImpl;
import com.nornemex.datasource.internal.publisher.PublisherFactory;
import com.nornemex.datasource.internal.publisher.PublisherManager;
import com.nornemex.datasource.internal.subscription.InternalSubscriptionFactory;
import com.nornemex.datasource.internal.subscription.SubscriptionFactoryImpl;
import com.nornemex.datasource.internal.subscription.SubscriptionManager;
import com.nornemex.datasource.internal.subscription.SubscriptionManagerImpl;
import com.nornemex.legacydatasrc.LegacyDataSource;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

public class InternalDataSourceFactory {
    /**
     * Set by createInternalDataSource and used by createMessageFactory as proof that the state has
     * a field manager; each new data source overwrites it.
     */
    protected FieldManager fieldManager;

    /**
     * Uses the logger the legacy source creates for itself, and that logger is also stored on the
     * state.
     */
    public InternalDataSource createInternalDataSource(DataSourceState dataSourceState,
            String configFilePath, String fieldsFilePath) {
        try {
            LegacyDataSource dataSource44 = new LegacyDataSource(new File(configFilePath),
                    new File(fieldsFilePath));
            return createInternalDataSource(dataSourceState, dataSource44, dataSource44.getLogger());
        } catch (IOException e) {
            throw new IllegalArgumentException("Error creating DataSource. Config file: "
                    + configFilePath + ". Fields file:  " + fieldsFilePath, e);
        } catch (SAXException e) {
            throw new IllegalArgumentException("Error creating DataSource. Config file: "
                    + configFilePath + ". Fields file:  " + fieldsFilePath, e);
        }
    }

    /**
     * The caller's logger is given to the legacy source and also stored on the state, so both log
     * to the same place.
     */
    public InternalDataSource createInternalDataSource(DataSourceState dataSourceState,
            String configFilePath, String fieldsFilePath, Logger logger) {
        try {
            LegacyDataSource dataSource44 = new LegacyDataSource(new File(configFilePath),
                    new File(fieldsFilePath), logger);
            return createInternalDataSource(dataSourceState, dataSource44, logger);
        } catch (IOException e) {
            throw new IllegalArgumentException("Error creating DataSource. Config file: "
                    + configFilePath + ". Fields file:  " + fieldsFilePath, e);
        } catch (SAXException e) {
            throw new IllegalArgumentException("Error creating DataSource. Config file: "
                    + configFilePath + ". Fields file:  " + fieldsFilePath, e);
        }
    }

    /**
     * The logger and field manager go onto the state before the InternalDataSource is constructed,
     * because its log methods read the logger from that state.
     */
    private InternalDataSource createInternalDataSource(DataSourceState dataSourceState,
            LegacyDataSource dataSource44, Logger logger) {
        dataSourceState.setLogger(logger);
        // The legacy field manager is wrapped in a decorator rather than exposed directly.
        fieldManager = new FieldManager44Decorator(dataSource44.getFieldManager());
        dataSourceState.setFieldManager(fieldManager);
        return new InternalDataSource(dataSource44, dataSourceState);
    }

    public PublisherFactory createPublisherFactory(DataSourceState dataSourceState) {
        return new PublisherFactory(dataSourceState);
    }

    public InternalSubscriptionFactory createSubscriptionFactory(DataSourceState dataSourceState) {
        return new SubscriptionFactoryImpl(dataSourceState);
    }

    public InternalMessageFactory createMessageFactory(DataSourceState dataSourceState) {
        // Checks this instance's field only, so calling createInternalDataSource on a different
        // factory instance does not satisfy it.
        if (fieldManager == null) {
            throw new IllegalStateException(
                    "Cannot create MessageFactory unless createInternalDataSource has been called");
        }

        return new MessageFactoryImpl(dataSourceState);
    }

    public SubscriptionManager createSubscriptionManager(DataSourceState dataSourceState) {
        return new SubscriptionManagerImpl(dataSourceState);
    }

    public PublisherManager createPublisherManager(DataSourceState dataSourceState) {
        return new PublisherManager(dataSourceState);
    }

    public ChannelManager createChannelManager(DataSourceState dataSourceState) {
        return new ChannelManagerImpl(dataSourceState);
    }
}
