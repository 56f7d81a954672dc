/*
 * Resolves a configuration file path and a fields file path, builds an internal data source from
 * them through a factory, and stores it in a shared DataSourceState. It then fills that state with
 * publisher, subscription and message factories and with publisher, subscription and channel
 * managers, each created from the same state. The public methods hand their work to the object
 * kept in that state, or to the argument parser for command options. The lifecycle is one-shot:
 * after stop, start throws and the instance cannot be reused.
 */
package com.nornemex.datasource.internal;

import com.nornemex.JarResourceVersion;
import com.nornemex.datasource.ConnectionListener;
import com.nornemex.datasource.DataSource;
import com.nornemex.datasource.Peer;
import com.nornemex.datasource.channel.ChannelListener;
import com.nornemex.datasource.namespace.Namespace;
import com.nornemex.datasource.publisher.ActivePublisher;
import com.nornemex.datasource.publisher.BroadcastPublisher;
import com.nornemex.datasource.publisher.CompatibilityPublisher;
import com.nornemex.datasource.publisher.DataProvider;
import com.nornemex.datasource.subscription.ActiveSubscription;
import com.nornemex.datasource.subscription.BroadcastSubscription;
import com.nornemex.datasource.subscription.SubscriptionListener;

import java.io.IOException;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;

/**
 * Default implementation of the {@code DataSource}.
 */
public class DataSourceImpl implements DataSource {

    /**
     * Relative default paths, used only when no explicit path is given and the parser finds no
     * matching option.
     */
    private static final String DEFAULT_CONFIG_FILE_LOCATION = "conf/DataSource.xml";
    private static final String DEFAULT_FIELDS_FILE_LOCATION = "conf/Fields.xml";

    /**
     * Each pair of long and short option names is passed to the argument parser, so either name
     * can set the same file location.
     */
    private static final String CONFIG_FILE_SHORT_FORM = "f";
    private static final String CONFIG_FILE_LONG_FORM = "config-file";
    private static final String FIELDS_FILE_SHORT_FORM = "e";
    private static final String FIELDS_FILE_LONG_FORM = "fields-file";

    /**
     * Holds the internal data source, factories and managers built in the constructor, and is
     * handed to each of those factories.
     */
    private final DataSourceState state;
    private final ArgumentParser argumentParser;
    /**
     * Set by the first stop and never cleared, so a stopped instance rejects start.
     */
    private boolean terminated = false;

    /**
     * Constructor to pass in the file locations locally.
     * 
     * @param configFilePath configurationFilePath to use
     * @param fieldsFilePath fields file path to use
     * 
     */
    public DataSourceImpl(final String configFilePath, final String fieldsFilePath) {
        // The public constructors only supply fresh default collaborators to the package-private
        // constructors, which also accept injected state, factory and parser.
        this(configFilePath, fieldsFilePath, new DataSourceStateImpl(), new InternalDataSourceFactory(),
                new ArgumentParser());
    }

    /**
     * Constructor to pass in the file locations locally.
     * 
     * @param configFilePath configurationFilePath to use
     * @param fieldsFilePath fields file path to use
     * @param logger manually provided Logger to use
     * 
     */
    public DataSourceImpl(final String configFilePath, final String fieldsFilePath, Logger logger) {
        this(configFilePath, fieldsFilePath, new DataSourceStateImpl(), new InternalDataSourceFactory(),
                new ArgumentParser(), logger);
    }

    /**
     * Constructor to pass in the arguments from the command line.
     * 
     * @param arguments command line arguments
     * 
     */
    public DataSourceImpl(String[] arguments) {
        // Null paths make both file locations come from the command-line arguments or the
        // defaults.
        this(null, null, new DataSourceStateImpl(), new InternalDataSourceFactory(), new ArgumentParser(arguments));
    }

    /**
     * Constructor to pass in the arguments from the command line while providing a manual Logger instance.
     * 
     * @param arguments command line arguments
     * @param logger manually provided Logger to use
     * 
     */
    public DataSourceImpl(String[] arguments, Logger logger) {
        this(null, null, new DataSourceStateImpl(), new InternalDataSourceFactory(), new ArgumentParser(arguments),
                logger);
    }

    DataSourceImpl(String configFilePath, String fieldsFilePath, DataSourceState state,
            InternalDataSourceFactory internalDataSourceFactory, ArgumentParser argumentParser) {

        this.state = state;
        this.argumentParser = argumentParser;

        // An explicit path wins, and otherwise the parser looks up the long or short option with
        // the default as fallback. For example, new DataSourceImpl(null, "x/Fields.xml") takes the
        // config location from the arguments but uses x/Fields.xml for fields.
        String confLocation = configFilePath != null ? configFilePath : argumentParser.getConfigOption(
                DEFAULT_CONFIG_FILE_LOCATION, CONFIG_FILE_LONG_FORM, CONFIG_FILE_SHORT_FORM);
        String fieldsLocation = fieldsFilePath != null ? fieldsFilePath : argumentParser.getConfigOption(
                DEFAULT_FIELDS_FILE_LOCATION, FIELDS_FILE_LONG_FORM, FIELDS_FILE_SHORT_FORM);

        // The internal data source is stored on the state before init runs, so it is already there
        // when the factories and managers are built from that state.
        state.setInternalDataSource(internalDataSourceFactory
                .createInternalDataSource(state, confLocation, fieldsLocation));

        init(internalDataSourceFactory);
    }

    /**
     * Same steps as the constructor above, except that the given logger is also passed on to
     * create the internal data source.
     */
    DataSourceImpl(String configFilePath, String fieldsFilePath, DataSourceState state,
            InternalDataSourceFactory internalDataSourceFactory, ArgumentParser argumentParser, Logger logger) {

        this.state = state;
        this.argumentParser = argumentParser;

        String confLocation = configFilePath != null ? configFilePath : argumentParser.getConfigOption(
                DEFAULT_CONFIG_FILE_LOCATION, CONFIG_FILE_LONG_FORM, CONFIG_FILE_SHORT_FORM);
        String fieldsLocation = fieldsFilePath != null ? fieldsFilePath : argumentParser.getConfigOption(
                DEFAULT_FIELDS_FILE_LOCATION, FIELDS_FILE_LONG_FORM, FIELDS_FILE_SHORT_FORM);

        state.setInternalDataSource(internalDataSourceFactory.createInternalDataSource(state, confLocation,
                fieldsLocation, logger));

        init(internalDataSourceFactory);
    }

    /**
     * Logs version details first, then creates and stores the factories and managers in a fixed
     * order, each built from the shared state.
     */
    private void init(InternalDataSourceFactory internalDataSourceFactory) {
        logVersionInformation();

        state.setPublisherFactory(internalDataSourceFactory.createPublisherFactory(state));
        state.setSubscriptionFactory(internalDataSourceFactory.createSubscriptionFactory(state));
        state.setMessageFactory(internalDataSourceFactory.createMessageFactory(state));
        state.setPublisherManager(internalDataSourceFactory.createPublisherManager(state));
        state.setSubscriptionManager(internalDataSourceFactory.createSubscriptionManager(state));
        state.setChannelManager(internalDataSourceFactory.createChannelManager(state));
    }

    @Override
    public void start() {

        // Starting is allowed only before stop. Calling start twice before stopping forwards both
        // calls, because this class does not guard against that.
        if (!terminated) {
            state.getInternalDataSource().start();
        } else {
            throw new UnsupportedOperationException(
                    "A DataSource cannot be restarted once it has been stopped. Please create a new instance using the DataSourceFactory.");
        }
    }

    @Override
    public void stop() {

        // Stop is idempotent. The flag is set before forwarding, so the instance counts as
        // terminated even if the internal stop throws.
        if (!terminated) {
            terminated = true;
            state.getInternalDataSource().stop();
        }
    }

    /**
     * Listener registration and removal are passed straight to the internal data source, with no
     * check of the terminated flag.
     */
    @Override
    public void addConnectionListener(ConnectionListener connectionListener) {
        state.getInternalDataSource().addConnectionListener(connectionListener);
    }

    @Override
    public void removeConnectionListener(ConnectionListener connectionListener) {
        state.getInternalDataSource().removeConnectionListener(connectionListener);
    }

    /**
     * The publisher creation methods use the publisher factory set in init. They forward whether
     * or not the instance has been started or stopped.
     */
    @Override
    public CompatibilityPublisher createCompatibilityPublisher(Namespace namespace, DataProvider dataProvider) {
        return state.getPublisherFactory().createCompatibilityPublisher(namespace, dataProvider);
    }

    @Override
    public ActivePublisher createActivePublisher(Namespace namespace, DataProvider dataProvider) {
        return state.getPublisherFactory().createActivePublisher(namespace, dataProvider);
    }

    @Override
    public BroadcastPublisher createBroadcastPublisher(Namespace namespace) {
        return state.getPublisherFactory().createBroadcastPublisher(namespace);
    }

    @Override
    public void addChannelListener(Namespace namespace, ChannelListener channelListener) {
        state.getChannelManager().addChannelListener(namespace, channelListener);
    }

    @Override
    public BroadcastSubscription createBroadcastSubscription(Namespace namespace,
            SubscriptionListener subscriptionListener) {
        return state.getSubscriptionFactory().createBroadcastSubscription(namespace, subscriptionListener);
    }

    /**
     * Unlike the broadcast form, an active subscription is identified by a subject string rather
     * than a Namespace.
     */
    @Override
    public ActiveSubscription createActiveSubscription(String subject, SubscriptionListener subscriptionListener) {
        return state.getSubscriptionFactory().createActiveSubscription(subject, subscriptionListener);
    }

    /**
     * Uses the same parser that resolved the file paths. With the path-based constructors that
     * parser was built without arguments, so it has no command-line arguments to search.
     */
    @Override
    public String getCommandOption(String defaultValue, String... optionNames) {
        return argumentParser.getConfigOption(defaultValue, optionNames);
    }

    @Override
    public MBeanServer getMBeanServer() {
        return state.getInternalDataSource().getMBeanServer();
    }

    @Override
    public Set<Peer> getPeers() {
        return state.getInternalDataSource().getPeers();
    }

    @Override
    public Logger getLogger() {
        return state.getLogger();
    }

    /**
     * Logs at CONFIG level, so it appears only when the logger accepts CONFIG. The five array
     * entries fill placeholders {0} to {4} in order.
     */
    private void logVersionInformation() {
        Logger logger = state.getLogger();

        try {
            JarResourceVersion version = DataSourceVersion.getInstance();
            Object[] parameters = new Object[5];
            parameters[0] = version.getName();
            parameters[1] = version.getVersion();
            parameters[2] = version.getBuildNumber();
            parameters[3] = version.getBuildDate();
            parameters[4] = version.getBuildTime();

            logger.log(Level.CONFIG, "Name: {0}, Version: {1}, Build Number: {2}, Build Date: {3}, Build Time: {4}",
                    parameters);
            logger.log(Level.CONFIG, version.getCopyright());
        } catch (IOException ioe) {
            // Reading version data can fail with an IOException. In that case a placeholder line
            // with UNKNOWN values is logged instead, and construction continues.
            logger.log(Level.CONFIG,
                    "Name: UNKNOWN, Version: UNKNOWN, Build Number: UNKNOWN, Build Date: UNKNOWN, Build Time: UNKNOWN");
        }
    }

    /**
     * Status changes go directly to the internal data source.
     */
    @Override
    public void setStatusUp() {
        state.getInternalDataSource().setStatusUp();
    }

    @Override
    public void setStatusDown() {
        state.getInternalDataSource().setStatusDown();
    }
}
