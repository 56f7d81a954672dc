/*
 * Builds and holds the monitoring view of one peer connection: three Monitorable entries, one each
 * for the message queue, the peer itself and its traffic statistics, each named with the peer
 * number and exposed through the monitorables set. The constructor records the peer number, queue
 * and logger, starts a named Timer and then builds every attribute map and Monitorable in a fixed
 * order, so the getters return non-null objects once construction returns. Callers push values in
 * through the update methods and the attribute getters. monitorReceivedPacket classifies each
 * incoming packet by type, adds its length to the stats byte counter and bumps one per-type
 * counter in the stats container.
 */
package com.nornemex.legacydatasrc;

import com.nornemex.legacydatasrc.monitoring.AbstractMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.DateMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.IntegerArrayMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.IntegerMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.Invokable;
import com.nornemex.legacydatasrc.monitoring.InvokableOperation;
import com.nornemex.legacydatasrc.monitoring.LongMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.Monitorable;
import com.nornemex.legacydatasrc.monitoring.MonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.ObjectNameLinkMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.PeerStatsMonitorableContainer;
import com.nornemex.legacydatasrc.monitoring.StringArrayMonitorableAttribute;
import com.nornemex.legacydatasrc.monitoring.StringMonitorableAttribute;

import java.net.Socket;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Class PeerMonitor which holds all the monitoring info for a specific peer
 */
@Deprecated
public class PeerMonitor {

    /*
      Message type numbers
    */
    private static final int DS_DATAUPDATE=1;
    /**
     * The nodata type is not among these constants; monitorReceivedPacket compares against
     * MessageType.DS_NODATA and names such packets by their subtype instead of through
     * monitorNamesByTypeNumber.
     */
    private static final int DS_SUBJREQ=3;
    private static final int DS_SUBJDSC=4;
    private static final int DS_PEERINFO=5;
    private static final int DS_STATUS=6;
    private static final int DS_HEARTBEAT=7;
    private static final int DS_DATAUPDATE2=8;


    /**
     * Initial value of the state attribute, set in createPeerMonitorableAttributes before any
     * connection information arrives.
     */
    private static final String DOWN = "DOWN";

    /**
     * Number of recent events to record
     */
    private static final int MAX_EVENT_LENGTH = 10;

    /**
     * Set to hold monitorables of this peer
     */
    private Set<Monitorable> monitorables = new HashSet<Monitorable>();

    /**
     * Hashmap holding messagequeue monitorable attributes, keyed by name
     */
    private HashMap messageQueueMonitorableAttributesByName;

    /**
     * Peer stats monitorable container
     */
    private PeerStatsMonitorableContainer peerStatsMonitorableContainer;

    /**
     * Monitorable attribute bytes sent
     */
    private LongMonitorableAttribute bytesSentMonitorAttribute;

    /**
     * Monitorable attribute bytes read
     */
    private LongMonitorableAttribute bytesReadMonitorAttribute;

    /**
     * Monitorable attribute write queue size
     */
    private MonitorableAttribute writeQueueSizeMonitorAttribute;

    /**
     * Hashmap with monitorable attributes of the peer, keyed by name
     */
    private HashMap peerMonitorableAttributesByName;

    /**
     * Configured addresses of this peer (String[])
     */
    private StringArrayMonitorableAttribute configuredAddressesMonitorAttribute;

    /**
     * Configured IP-addresses of this peer (String[])
     */
    private StringArrayMonitorableAttribute configuredIpAddressesMonitorAttribute;

    /**
     * Configured ports of this peer (int[])
     */
    private IntegerArrayMonitorableAttribute configuredPortsMonitorAttribute;

    /**
     * Monitorableattribute connected address
     */
    private StringMonitorableAttribute connectedAddressMonitorAttribute;

    /**
     * Monitorableattribute connected port
     */
    private IntegerMonitorableAttribute connectedPortMonitorAttribute;

    /**
     * Monitorableattribute failed connection count
     */
    private LongMonitorableAttribute failedConnectionCountMonitorAttribute;

    /**
     * Monitorableattribute label
     */
    private StringMonitorableAttribute labelMonitorAttribute;

    /**
     * Monitorableattribute last update time
     */
    private DateMonitorableAttribute lastUpdateTimeMonitorAttribute;

    /**
     * Monitorableattribute local address
     */
    private StringMonitorableAttribute localAddressMonitorAttribute;

    /**
     * Monitorableattribute local id
     */
    private IntegerMonitorableAttribute localIdMonitorAttribute;

    /**
     * Monitorableattribute local name
     */
    private StringMonitorableAttribute localNameMonitorAttribute;

    /**
     * Monitorableattribute local port
     */
    private IntegerMonitorableAttribute localPortMonitorAttribute;

    /**
     * Monitorableattribute local type
     */
    private IntegerMonitorableAttribute localTypeMonitorAttribute;

    /**
     * Monitorableattribute link to the message queue
     */
    private ObjectNameLinkMonitorableAttribute msgQMonitorAttribute;

    /**
     * Monitorableattribute peer number
     */
    private IntegerMonitorableAttribute peerNumberMonitorAttribute;

    /**
     * Monitorableattribute recent events
     */
    private StringArrayMonitorableAttribute recentEventsMonitorAttribute;

    /**
     * Monitorableattribute remote id
     */
    private IntegerMonitorableAttribute remoteIdMonitorAttribute;

    /**
     * Monitorableattribute remote name
     */
    private StringMonitorableAttribute remoteNameMonitorAttribute;

    /**
     * Monitorableattribute remote type
     */
    private IntegerMonitorableAttribute remoteTypeMonitorAttribute;

    /**
     * Monitorableattribute state (DOWN/UP)
     */
    private StringMonitorableAttribute stateMonitorAttribute;

    /**
     * Map containing names for received messages by type number
     */
    private Map<Integer, String> monitorNamesByTypeNumber;

    /**
     * Number of peer this PeerMonitor monitors
     */
    private int peerNumber;

    /**
     * Messagequeue of which the peer is part
     */
    private MessageQueue messageQueue;

    /**
     * Local Timer for the peerStatsMonitorableContainer
     */
    private Timer timer;

    /**
     * Class Logger
     */
    private final Logger logger;

    /**
     * Every monitoring object is created during construction, so the getters never return null
     * afterwards. No method in this class replaces these objects later; the update methods only
     * change values inside them.
     */
    @Deprecated
    public PeerMonitor(int peerNumber, MessageQueue messageQueue, Logger logger) {

        this.peerNumber = peerNumber;
        this.messageQueue = messageQueue;
        this.logger = logger;

        // A java.util.Timer built with a name starts its own non-daemon background thread under
        // that name. This one instance is handed to the PeerStatsMonitorableContainer and is not
        // used elsewhere in this class.
        this.timer = new Timer("PeerMonitorTimer");

        // Must run after the fields are assigned. The peer-number attribute copies peerNumber,
        // every Monitorable name embeds it, the write-queue-size attribute reads messageQueue on
        // each access, and the stats container receives the timer.
        initialiseMonitoring();
    }

    /**
     * The attribute getters return the same instances that were put into the name maps, so a value
     * set through a getter is exactly what the matching Monitorable reports.
     */
    @Deprecated
    public LongMonitorableAttribute getBytesReadMonitorAttribute() {
        return bytesReadMonitorAttribute;
    }

    @Deprecated
    public LongMonitorableAttribute getBytesSentMonitorAttribute() {
        return bytesSentMonitorAttribute;
    }

    @Deprecated
    public StringArrayMonitorableAttribute getConfiguredAddressesMonitorAttribute() {
        return configuredAddressesMonitorAttribute;
    }

    @Deprecated
    public StringArrayMonitorableAttribute getConfiguredIpAddressesMonitorAttribute() {
        return configuredIpAddressesMonitorAttribute;
    }

    @Deprecated
    public IntegerArrayMonitorableAttribute getConfiguredPortsMonitorAttribute() {
        return configuredPortsMonitorAttribute;
    }

    @Deprecated
    public StringMonitorableAttribute getConnectedAddressMonitorAttribute() {
        return connectedAddressMonitorAttribute;
    }

    @Deprecated
    public IntegerMonitorableAttribute getConnectedPortMonitorAttribute() {
        return connectedPortMonitorAttribute;
    }

    @Deprecated
    public LongMonitorableAttribute getFailedConnectionCountMonitorAttribute() {
        return failedConnectionCountMonitorAttribute;
    }

    @Deprecated
    public StringMonitorableAttribute getLabelMonitorAttribute() {
        return labelMonitorAttribute;
    }

    @Deprecated
    public DateMonitorableAttribute getLastUpdateTimeMonitorAttribute() {
        return lastUpdateTimeMonitorAttribute;
    }

    @Deprecated
    public StringMonitorableAttribute getLocalAddressMonitorAttribute() {
        return localAddressMonitorAttribute;
    }

    @Deprecated
    public IntegerMonitorableAttribute getLocalIdMonitorAttribute() {
        return localIdMonitorAttribute;
    }

    @Deprecated
    public StringMonitorableAttribute getLocalNameMonitorAttribute() {
        return localNameMonitorAttribute;
    }

    @Deprecated
    public IntegerMonitorableAttribute getLocalPortMonitorAttribute() {
        return localPortMonitorAttribute;
    }

    @Deprecated
    public IntegerMonitorableAttribute getLocalTypeMonitorAttribute() {
        return localTypeMonitorAttribute;
    }

    /**
     * Returns the live raw map, not a copy. Entries put into or removed from it change what the
     * message-queue Monitorable reports, since that Monitorable reads values() from this same map.
     */
    @Deprecated
    public HashMap getMessageQueueMonitorableAttributesByName() {
        return messageQueueMonitorableAttributesByName;
    }

    /**
     * Live set of the three Monitorables built in initialiseMonitoring; anything added to or
     * removed from it is seen by every later caller.
     */
    @Deprecated
    public Set<Monitorable> getMonitorables() {
        return monitorables;
    }

    /**
     * Maps message type numbers to stats counter names. monitorReceivedPacket looks up every
     * non-nodata type here, so changes to the returned map change that lookup.
     */
    @Deprecated
    public Map<Integer, String> getMonitorNamesByTypeNumber() {
        return monitorNamesByTypeNumber;
    }

    /**
     * The msgq link attribute is created without a value, and nothing in this class sets it.
     */
    @Deprecated
    public ObjectNameLinkMonitorableAttribute getMsgQMonitorAttribute() {
        return msgQMonitorAttribute;
    }

    @Deprecated
    public HashMap getPeerMonitorableAttributesByName() {
        return peerMonitorableAttributesByName;
    }

    @Deprecated
    public IntegerMonitorableAttribute getPeerNumberMonitorAttribute() {
        return peerNumberMonitorAttribute;
    }

    /**
     * This container is the one monitorReceivedPacket updates. Its byte counter is separate from
     * the bytes-read attribute in the message-queue map, which this class never increments.
     */
    @Deprecated
    public PeerStatsMonitorableContainer getPeerStatsMonitorableContainer() {
        return peerStatsMonitorableContainer;
    }

    /**
     * The recent-events attribute is created empty, with MAX_EVENT_LENGTH passed to its
     * constructor. No method in this class adds events to it.
     */
    @Deprecated
    public StringArrayMonitorableAttribute getRecentEventsMonitorAttribute() {
        return recentEventsMonitorAttribute;
    }

    @Deprecated
    public IntegerMonitorableAttribute getRemoteIdMonitorAttribute() {
        return remoteIdMonitorAttribute;
    }

    @Deprecated
    public StringMonitorableAttribute getRemoteNameMonitorAttribute() {
        return remoteNameMonitorAttribute;
    }

    @Deprecated
    public IntegerMonitorableAttribute getRemoteTypeMonitorAttribute() {
        return remoteTypeMonitorAttribute;
    }

    @Deprecated
    public StringMonitorableAttribute getStateMonitorAttribute() {
        return stateMonitorAttribute;
    }

    /**
     * Typed as plain MonitorableAttribute because it is an anonymous subclass whose value is
     * computed from the message queue on every read rather than stored.
     */
    @Deprecated
    public MonitorableAttribute getWriteQueueSizeMonitorAttribute() {
        return writeQueueSizeMonitorAttribute;
    }

    @Deprecated
    private void initialiseMonitoring() {
        //Create map with names for different message types
        monitorNamesByTypeNumber = new HashMap<Integer, String>();
        // Only these seven type numbers are named. Any other non-nodata type is logged by
        // monitorReceivedPacket and not counted per type.
        monitorNamesByTypeNumber.put(DS_SUBJREQ, "requests");
        monitorNamesByTypeNumber.put(DS_SUBJDSC, "discards");
        monitorNamesByTypeNumber.put(DS_DATAUPDATE, "updates");
        // Both data update types map to the same name, so either one increments the single
        // "updates" counter in the stats container.
        monitorNamesByTypeNumber.put(DS_DATAUPDATE2, "updates");
        monitorNamesByTypeNumber.put(DS_PEERINFO, "info");
        monitorNamesByTypeNumber.put(DS_HEARTBEAT, "heartbeats");
        monitorNamesByTypeNumber.put(DS_STATUS, "status");


        // Each create call builds its attributes and then adds one Monitorable to the monitorables
        // set, leaving three entries afterwards. The anonymous Monitorables do not override
        // equals, so the HashSet compares them by identity and keeps all three.
        createMessageQueueMonitorables();
        createPeerMonitorables();
        // Passes the timer to the stats container, which is why the constructor creates the timer
        // before calling initialiseMonitoring.
        createPeerStatsMonitorables();

    }

    @Deprecated
    private void createPeerStatsMonitorables() {
        // Creates the container before registering the Monitorable that forwards every call to it.
        createPeerStatsMonitorableAttributes();
        storePeerStatsMonitorableReferences();
    }

    @Deprecated
    private void createMessageQueueMonitorables() {
        //Create hashmap for monitorableAttributes
        messageQueueMonitorableAttributesByName = new HashMap();
        // The map is assigned just above before the attributes are put into it; running the create
        // step first would throw a NullPointerException on the first put.
        createMessageQueueMonitorableAttributes();
        storeMessageQueueMonitorableReferences();
    }

    @Deprecated
    private void createPeerMonitorables() {
        //Create hashMap for MonitorableAttributes
        peerMonitorableAttributesByName = new HashMap();
        // Same order as for the message queue: the map must exist before
        // createPeerMonitorableAttributes fills it.
        createPeerMonitorableAttributes();
        storePeerMonitorableReferences();
    }

    @Deprecated
    private void storeMessageQueueMonitorableReferences() {

        // Wraps the message-queue attribute map as a Monitorable named from the peer number; for
        // example, peer 7 gives server.msgq:msgq-id=7.
        monitorables.add(new Monitorable() {
            public String getMonitorableName() {
                return "server.msgq:msgq-id=" + peerNumber;
            }

            public Collection getMonitorableAttributes() {
                // Returns the map's live values view, so attributes added to the map later are
                // reported without registering again.
                return messageQueueMonitorableAttributesByName.values();
            }

            public Collection getOperations() {
                // A new empty set on each call, because this Monitorable exposes no operations.
                return new HashSet();
            }

            public MonitorableAttribute getMonitorableAttribute(String name) {
                return (MonitorableAttribute) messageQueueMonitorableAttributesByName.get(name);
            }

            public Invokable getInvokable() {
                return null; // No invocation
            }
        });
    }

    @Deprecated
    private void storePeerStatsMonitorableReferences() {

        // Forwards every call to the stats container field, read at call time. Its name is
        // server.peerstats:identifier followed by the peer number, and its attributes, operations
        // and invokable are whatever the container supplies.
        monitorables.add(new Monitorable() {

            public String getMonitorableName() {
                return "server.peerstats:identifier=" + peerNumber;
            }

            public Collection<MonitorableAttribute> getMonitorableAttributes() {
                return peerStatsMonitorableContainer.getMonitorableAttributes();
            }

            public Collection<InvokableOperation> getOperations() {
                return peerStatsMonitorableContainer.getOperations();
            }

            public MonitorableAttribute getMonitorableAttribute(String name) {
                return peerStatsMonitorableContainer.getMonitorableAttribute(name);
            }

            public Invokable getInvokable() {
                return peerStatsMonitorableContainer.getInvokable();
            }

        });
    }

    @Deprecated
    private void storePeerMonitorableReferences() {

        // Same pattern as the message-queue Monitorable, but over peerMonitorableAttributesByName;
        // peer 7 gives server.peers:peer-number=7.
        monitorables.add(new Monitorable() {

            public String getMonitorableName() {
                return "server.peers:peer-number=" + peerNumber;
            }

            public Collection getMonitorableAttributes() {
                return peerMonitorableAttributesByName.values();
            }

            public Collection getOperations() {
                return new HashSet();
            }

            public MonitorableAttribute getMonitorableAttribute(String name) {
                // An unknown name returns null from the HashMap lookup, and the cast passes null
                // through unchanged.
                return (MonitorableAttribute) peerMonitorableAttributesByName.get(name);
            }

            public Invokable getInvokable() {
                return null; // No invocation
            }
        });
    }

    @Deprecated
    private void createPeerStatsMonitorableAttributes() {
        // The container receives this peer's own timer rather than a shared one.
        peerStatsMonitorableContainer = new PeerStatsMonitorableContainer(timer);
    }

    @Deprecated
    private void createMessageQueueMonitorableAttributes() {

        // bytes sent
        bytesSentMonitorAttribute = new LongMonitorableAttribute(
                "bytes-sent",
                "Total bytes sent",
                true, false);
        // Each attribute is keyed by its own getName(), so the name used with
        // getMonitorableAttribute is the first constructor argument, here bytes-sent.
        messageQueueMonitorableAttributesByName.put(bytesSentMonitorAttribute.getName(), bytesSentMonitorAttribute);


        // bytes read from peer, i.e. received from peer
        bytesReadMonitorAttribute = new LongMonitorableAttribute(
                "bytes-read",
                "Total bytes received",
                true, false);
        messageQueueMonitorableAttributesByName.put(bytesReadMonitorAttribute.getName(), bytesReadMonitorAttribute);

        // write queue size
        writeQueueSizeMonitorAttribute = new AbstractMonitorableAttribute(
                "write-queue-size",
                "Write queue size",
                Long.class, true, false) {
            public Object getValue() {
                // Reads the queue size on each request and boxes it as a Long to match the
                // declared Long.class type; the value is never stored.
                return new Long(messageQueue.getCurrentWriteQueueSize());
            }
        };

        messageQueueMonitorableAttributesByName.put(writeQueueSizeMonitorAttribute.getName(), writeQueueSizeMonitorAttribute);
    }

    @Deprecated
    private void createPeerMonitorableAttributes() {

        //Configured addresses
        configuredAddressesMonitorAttribute = new StringArrayMonitorableAttribute(
                "configured-addresses",
                "Connection addresses (configured)",
                true, false);
        // Keys come from getName(), and every name in this method differs, so no put replaces an
        // earlier attribute. A new attribute reusing an existing name would quietly take the old
        // one's place in the map.
        peerMonitorableAttributesByName.put(configuredAddressesMonitorAttribute.getName(), configuredAddressesMonitorAttribute);

        //Configured ip-addresses
        configuredIpAddressesMonitorAttribute = new StringArrayMonitorableAttribute(
                "configured-ipaddresses",
                "Connection addresses (resolved)",
                true, false);
        peerMonitorableAttributesByName.put(configuredIpAddressesMonitorAttribute.getName(), configuredIpAddressesMonitorAttribute);

        //Configured ports
        configuredPortsMonitorAttribute = new IntegerArrayMonitorableAttribute(
                "configured-ports",
                "Configured ports",
                true, false);
        peerMonitorableAttributesByName.put(configuredPortsMonitorAttribute.getName(), configuredPortsMonitorAttribute);

        //Connected hostname/address
        connectedAddressMonitorAttribute = new StringMonitorableAttribute(
                "connected-address",
                "Connected remote address",
                true, false);
        peerMonitorableAttributesByName.put(connectedAddressMonitorAttribute.getName(), connectedAddressMonitorAttribute);

        //Connected port
        connectedPortMonitorAttribute = new IntegerMonitorableAttribute(
                "connected-port",
                "Connected remote port",
                true, false);
        peerMonitorableAttributesByName.put(connectedPortMonitorAttribute.getName(), connectedPortMonitorAttribute);

        //Local hostname/address
        localAddressMonitorAttribute = new StringMonitorableAttribute(
                "local-address",
                "Connected local address",
                true, false);
        peerMonitorableAttributesByName.put(localAddressMonitorAttribute.getName(), localAddressMonitorAttribute);

        //Local port
        localPortMonitorAttribute = new IntegerMonitorableAttribute(
                "local-port",
                "Connected local port",
                true, false);
        peerMonitorableAttributesByName.put(localPortMonitorAttribute.getName(), localPortMonitorAttribute);

        //State, UP, DOWN.
        stateMonitorAttribute = new StringMonitorableAttribute(
                "state",
                "Connection state",
                true, false);
        // State starts as DOWN so it has a value before any connection exists. Nothing in this
        // class sets it again; it changes only through getStateMonitorAttribute.
        stateMonitorAttribute.setValue(DOWN);
        peerMonitorableAttributesByName.put(stateMonitorAttribute.getName(), stateMonitorAttribute);

        //Local ID
        localIdMonitorAttribute = new IntegerMonitorableAttribute(
                "local-id",
                "Local ID",
                true, false);
        peerMonitorableAttributesByName.put(localIdMonitorAttribute.getName(), localIdMonitorAttribute);

        //Remote ID
        remoteIdMonitorAttribute = new IntegerMonitorableAttribute(
                "remote-id",
                "Remote ID",
                true, false);
        peerMonitorableAttributesByName.put(remoteIdMonitorAttribute.getName(), remoteIdMonitorAttribute);

        //Remote name
        remoteNameMonitorAttribute = new StringMonitorableAttribute(
                "remote-name",
                "Remote name",
                true, false);
        peerMonitorableAttributesByName.put(remoteNameMonitorAttribute.getName(), remoteNameMonitorAttribute);

        //Remote type
        remoteTypeMonitorAttribute = new IntegerMonitorableAttribute(
                "remote-type",
                "Remote type",
                true, false);
        peerMonitorableAttributesByName.put(remoteTypeMonitorAttribute.getName(), remoteTypeMonitorAttribute);

        //Local name
        localNameMonitorAttribute = new StringMonitorableAttribute(
                "local-name",
                "Local name",
                true, false);
        peerMonitorableAttributesByName.put(localNameMonitorAttribute.getName(), localNameMonitorAttribute);

        //Local type
        localTypeMonitorAttribute = new IntegerMonitorableAttribute(
                "local-type",
                "Local type",
                true, false);
        peerMonitorableAttributesByName.put(localTypeMonitorAttribute.getName(), localTypeMonitorAttribute);


        //Number of failed connectons
        failedConnectionCountMonitorAttribute = new LongMonitorableAttribute(
                "failed-connection-count",
                "Failed connection count",
                true, false);
        peerMonitorableAttributesByName.put(failedConnectionCountMonitorAttribute.getName(), failedConnectionCountMonitorAttribute);
        // Gives the failed connection count an explicit starting value of 0; the cast makes the
        // literal a long to match the attribute's type.
        failedConnectionCountMonitorAttribute.setValue((long) 0);

        //Label for peer
        labelMonitorAttribute = new StringMonitorableAttribute(
                "label",
                "Label",
                true, false);
        peerMonitorableAttributesByName.put(labelMonitorAttribute.getName(), labelMonitorAttribute);

        //Last update time
        lastUpdateTimeMonitorAttribute = new DateMonitorableAttribute("last-update-time",
                "Last update time",
                true, false);
        peerMonitorableAttributesByName.put(lastUpdateTimeMonitorAttribute.getName(), lastUpdateTimeMonitorAttribute);

        //Link to message queue
        msgQMonitorAttribute = new ObjectNameLinkMonitorableAttribute(
                "msgq",
                "Message queue relation",
                true, false);
        peerMonitorableAttributesByName.put(msgQMonitorAttribute.getName(), msgQMonitorAttribute);

        //Peer number
        peerNumberMonitorAttribute = new IntegerMonitorableAttribute(
                "peer-number",
                "Number",
                true, false);
        peerMonitorableAttributesByName.put(peerNumberMonitorAttribute.getName(), peerNumberMonitorAttribute);
        // The only peer attribute filled from constructor data here, which is one reason
        // peerNumber is assigned before initialiseMonitoring runs.
        peerNumberMonitorAttribute.setValue(peerNumber);

        //Recent events
        recentEventsMonitorAttribute = new StringArrayMonitorableAttribute(
                "recent-events",
                "Recent peer events",
                true, false,
                MAX_EVENT_LENGTH);
        // Registered like the others, under the name recent-events.
        peerMonitorableAttributesByName.put(recentEventsMonitorAttribute.getName(), recentEventsMonitorAttribute);
    }

    //Values, information setter methods below
    @Deprecated
    public void updateConnectionInformation(Socket peerSocket) {
        // Requires a connected socket: for an unconnected one, getInetAddress returns null and
        // this line throws. getHostName may perform a reverse lookup, so the remote side is stored
        // as a host name while the local side is stored as a numeric address string.
        getConnectedAddressMonitorAttribute().setValue(peerSocket.getInetAddress().getHostName());
        getConnectedPortMonitorAttribute().setValue(peerSocket.getPort());

        getLocalAddressMonitorAttribute().setValue(peerSocket.getLocalAddress().getHostAddress());
        getLocalPortMonitorAttribute().setValue(peerSocket.getLocalPort());
    }

    @Deprecated
    public void updateRemotePeerInfo(PeerInfo remotePeerInfo) {
        // Copies id, name and type from the remote PeerInfo into the three remote attributes;
        // remotePeerInfo must not be null.
        getRemoteIdMonitorAttribute().setValue(remotePeerInfo.getId());
        getRemoteNameMonitorAttribute().setValue(remotePeerInfo.getName());
        getRemoteTypeMonitorAttribute().setValue(remotePeerInfo.getType());
    }

    @Deprecated
    public void updateLocalPeerInfo(PeerInfo localPeerInfo) {
        // Mirror of updateRemotePeerInfo for the local side, filling the three local attributes.
        getLocalIdMonitorAttribute().setValue(localPeerInfo.getId());
        getLocalNameMonitorAttribute().setValue(localPeerInfo.getName());
        getLocalTypeMonitorAttribute().setValue(localPeerInfo.getType());
    }

    /**
     * Counts one received packet. It adds the packet's full length to the stats byte counter,
     * picks a counter name from the type (or, for nodata, from its subtype), and adds one to that
     * counter if the container has it. For an unrecognised type or subtype, only the byte count
     * changes.
     */
    @Deprecated
    public void monitorReceivedPacket(byte[] message, int type) {
        // Handles "message count" stuff

        // Increase byte counter
        getPeerStatsMonitorableContainer().getBytesReadCount().incrementBy(message.length);

        // Increase monitorableAttribute for message type
        String monitorName = null;

        // Handle nodata subpacket (type 2), its subtype follows the header
        if (type == MessageType.DS_NODATA) {
            // Reads the subtype as a short starting at byte offset 2, after the header. For
            // example, a nodata packet whose subtype is 3 is counted as writedeny.
            int subTypeFlag =
                    SentPacketCategoriser.getShortFromBytes(message, 2);
            switch (subTypeFlag) {
                case 1:
                    monitorName = "notfound";
                    break;
                case 2:
                    monitorName = "readdeny";
                    break;
                case 3:
                    monitorName = "writedeny";
                    break;
                case 4:
                    monitorName = "deleteobject";
                    break;
                case 5:
                    monitorName = "unavailable";
                    break;
                default:
                    // An unknown subtype leaves monitorName null, so after this warning only the
                    // byte count has changed for the packet.
                    logger.log(Level.WARNING, "unable to use received nodata packet because it's subtype "
                            + subTypeFlag + " is not recognised. message = ("
                            + Peer.toHexString(message) + ")");
                    break;
            }
        } else {
            // For example, type 8 yields updates and type 7 yields heartbeats; the Integer serves
            // only as the lookup key.
            monitorName = getMonitorNamesByTypeNumber().get(new Integer(type));

            if (monitorName == null) {
                logger.log(Level.WARNING, "unable to use received packet of type " + type
                        + " in monitor data because it is not recognised. message = ("
                        + Peer.toHexString(message) + ")");
            }
        }

        // A name with no counter in the container is skipped without any log, unlike the unknown
        // types above.
        if (monitorName != null) {
            LongMonitorableAttribute lma =
                    getPeerStatsMonitorableContainer().getReadMonitorableAttribute(monitorName);

            if (lma != null) {
                // Adds one per packet, whatever its size: a 120-byte update packet adds 120 to the
                // byte counter and 1 to updates.
                lma.incrementBy(1L);
            }
        }
    }
}
