package com.nornemex.datasource;

import com.nornemex.datasource.channel.ChannelListener;
import com.nornemex.datasource.namespace.Namespace;
import com.nornemex.datasource.publisher.ActivePublisher;
import com.nornemex.datasource.publisher.BroadcastPublisher;
import com.nornemex.datasource.publisher.CompatibilityPublisher;
import com.nornemex.datasource.publisher.DataProvider;
import com.nornemex.datasource.subscription.ActiveSubscription;
import com.nornemex.datasource.subscription.BroadcastSubscription;
import com.nornemex.datasource.subscription.SubscriptionListener;

import java.util.Set;
import java.util.logging.Logger;

import javax.management.MBeanServer;

/**
 * The DataSource interface represents an endpoint in the peer to peer network
 * which is able to provide data to the peers in the network.
 *
 */
public interface DataSource {

    /**
     * Starts the DataSource, this is an asynchronous operation, so after start is called you may receive various
     * events via the onPeerStatus method of the provided ConnectionListener.
     * 
     * If a command line interface is being used to provide the configuration files then these values can be
     * specified by using arguments of the type --config-file=fileNameGoesHere.xml and
     * --fields-file=fileNameGoesHere.xml
     */
    void start();

    /**
     * Stops the DataSource, this is so that it is able to cleanup any resources associated with the DataSource.
     * 
     * A stopped DataSource cannot be started again, a new DataSource must be instantiated using the 
     * DataSourceFactory.createDataSource methods.
     */
    void stop();

    /**
     * Adds the specified ConnectionListener to the DataSource.
     * 
     * @param connectionListener Connection Listener which receives events from the DataSource and its Publisher and 
     * Subscriptions relating to peer connections, e.g. if all peers are disconnected.
     */
    void addConnectionListener(ConnectionListener connectionListener);

    /**
     * Removes the specified ConnectionListener from the DataSource.
     * 
     * @param connectionListener Connection Listener which receives events from the DataSource and its Publisher and 
     * Subscriptions relating to peer connections.
     */
    void removeConnectionListener(ConnectionListener connectionListener);

    /**
     * Create a CompatibilityPublisher for publishing REQUEST/RESPONSE/UPDATES to 0MQ peers for this DataSource.
     * 
     *   
     * @param namespace The namespace number for this DataSource make sure this is not used by 
     * any other DataSources in the network and fits the naming convention for your organisation.
     * @param dataProvider data provider that will be called to respond to any peer requests for data.
     * 
     * @return a CompatibilityPublisher instance, this can be used to publish updates to only 0MQ peers.
     */
    CompatibilityPublisher createCompatibilityPublisher(Namespace namespace, DataProvider dataProvider);

    /**
     * Create an ActivePublisher for publishing of Active subjects for this DataSource.
     * 
     *   
     * @param namespace The namespace number for this DataSource make sure this is not used by any 
     * other DataSources in the network and fits the naming convention for your organisation.
     * @param dataProvider data provider that will be called to respond to any peer requests for data.
     *   
     * @return an ActivePublisher instance, this can be used to publish Active updates.
     */
    ActivePublisher createActivePublisher(Namespace namespace, DataProvider dataProvider);

    /**
     * Create a BroadcastPublisher for publishing of broadcast subjects to all peers subscribed to the given subject.
     * 
     *   
     * @param namespace The namespace number for this DataSource make sure this is not used by any 
     * other DataSources in the network and fits the naming convention for your organisation.
     *   
     * @return an BroadcastPublisher instance, this can be used to publish broadcast messages.
     */
    BroadcastPublisher createBroadcastPublisher(Namespace namespace);

    /**
     * A channel listener to receive subject level events for a group of subjects under a given namespace.
     * This can be used if you wish to initialise/cleanup listeners for subjects when they open/close.
     * 
     *   
     * @param namespace Id to associate the channel events against and the namespace that will be used to filter which
     * subjects the channel listener is able to receive events for.
     *   
     * @param channelListener Listener used to receive the subject level events.
     */
    void addChannelListener(Namespace namespace, ChannelListener channelListener);

    /**
     * Create a BroadcastSubscription for subscribing to Broadcast subjects from all peers on a given subject. Broadcast 
     * subjects are asynchronous, meaning that the request/response does not occur. Instead a peer simply sends a 
     * broadcast message to all peers subscribed to the given subject.
     * 
     *   
     * @param namespace The namespace number for this DataSource make sure this is not used by any 
     * other DataSources in the network and fits the naming convention for your organisation.
     * @param subscriptionListener listener called to relay details of messages received.
     *   
     * @return a BroadcastSubscription instance, allowing the ability to close the subscription for
     * a given namespace.
     */
    BroadcastSubscription createBroadcastSubscription(Namespace namespace, SubscriptionListener subscriptionListener);

    /**
     * Create an ActiveSubscription for subscribing to Active subjects, the subscription is able to receive 
     * events from the requested subject initially and any subsequent publications of this data. 
     *
     *   
     * @param subject the subject that we wish to subscribe to. For compatibility mode OpenMAMA DataSources
     * this will be of the form SYMBOL.TOPIC@SOURCE, in which case the symbol will refer to the subject.
     * In active mode the subject can be any string, but best practice is to user forward slashes as 
     * separators, e.g. Subject/Alpha/One.
     * @param subscriptionListener listener called to relay details of messages received.
     *   
     * @return an ActiveSubscription instance, allowing the ability to close the subscription for a given subject.
     */
    ActiveSubscription createActiveSubscription(String subject, SubscriptionListener subscriptionListener);

    /**
     * Retrieve the command line option associated to the key provided, this call is just provided as a utility
     * function to ensure that a command line argument is not being specified in multiple applications.
     * 
     * Options can be given in short form followed by a value, or in long form with an equals ( = ):
     * 
     * -f foo.xml
     * --my-config=foo
     *   
     * @param defaultValue Value to return if the value was not found in the command line options, null can be provided.
     * @param optionNames names of command line arguments to populate.
     *   
     * @return value that was associated to the option name provided.
     */
    String getCommandOption(String defaultValue, String... optionNames);

    /**
     * Retrieve the MBeanServer used by the DataSource to publish management details. This can then be interrogated
     * to retrieve additional DataSource properties using a JMX Client.
     *   
     * @return JMX MBeanServer used by the DataSource.
     */
    MBeanServer getMBeanServer();

    /**
     * Return a set of Peer instances related to this DataSource. These peers will then have methods such as 
     * {@link com.nornemex.datasource.Peer#getName()} and {@link com.nornemex.datasource.Peer#getIndex()} to allow 
     * users to distinguish between different peers.
     * 
     * @return a set of Peer instances for this DataSource.
     */
    Set<Peer> getPeers();

    /**
     * Method used to cause the DataSource to mark itself as UP to their peers.
     * 
     * @see #setStatusDown()
     */
    void setStatusUp();

    /**
     * Method used to cause the DataSource to mark itself as down to their peers. See the
     * method {@link #setStatusUp()} for more information about this.
     * 
     * @see #setStatusUp()
     */
    void setStatusDown();
    
    /**
     * Returns the logger using by the current <code>DataSource</code> so that it can be used by Peer APIs.
     * 
     * @return The logger used by the running <code>DataSource</code> or <code>null</code> if a logger is not set
     */
    Logger getLogger();
}
