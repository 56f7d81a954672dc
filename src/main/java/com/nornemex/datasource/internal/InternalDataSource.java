/*
 * Wraps a LegacyDataSource so the rest of the package can send messages, subject statuses and
 * subject errors to peers, and receive peer traffic through its own listener types. The
 * constructor registers one inner callbacks object for all six legacy listener kinds, so every
 * incoming request, discard, update, no-data, status and peer message passes through it. The
 * callbacks turn legacy peer indexes into PeerImpl objects and forward to whichever update,
 * request/discard and connection listeners are set at that moment; callbacks that arrive while the
 * update or request/discard listener is null are dropped. Outgoing traffic goes through a
 * MessageMarshaller on the same legacy source, either broadcast or addressed by peer index.
 */
package com.nornemex.datasource.internal;

import com.nornemex.datasource.ConnectionListener;
import com.nornemex.datasource.Peer;
import com.nornemex.datasource.PeerStatus;
import com.nornemex.datasource.SubjectError;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.SubjectStatus;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.internal.messaging.InternalMessage;
import com.nornemex.datasource.internal.messaging.MessageMarshaller;
import com.nornemex.datasource.internal.messaging.SubjectErrorEventImpl;
import com.nornemex.datasource.internal.messaging.SubjectStatusEventImpl;
import com.nornemex.datasource.internal.subscription.InternalUpdateListener;
import com.nornemex.datasource.messaging.Message;
import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.legacydatasrc.DSDiscardListener;
import com.nornemex.legacydatasrc.DSMessageListener;
import com.nornemex.legacydatasrc.DSNoDataListener;
import com.nornemex.legacydatasrc.DSRequestListener;
import com.nornemex.legacydatasrc.DSStatusListener;
import com.nornemex.legacydatasrc.DSUpdateListener;
import com.nornemex.legacydatasrc.LegacyDataSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.management.MBeanServer;

/**
 * A low-level API to send and receive service updates and messages.
 */
public class InternalDataSource implements InternalDataSourceCallbacks, InternalDataSourceSender {
    /**
     * Every operation here delegates to this legacy source: lifecycle, request/discard, status,
     * field lookup and JMX.
     */
    private final LegacyDataSource dataSource44;
    private final DataSourceState state;
    private final MessageMarshaller messageMarshaller;
    /**
     * Null until setRequestDiscardListener is called; request and discard callbacks are silently
     * ignored while it is null.
     */
    private InternalRequestDiscardListener requestDiscardListener;
    private final DataSource44Callbacks dataSource44Callbacks;
    /**
     * Null until setUpdateListener is called; while null, update, no-data and subject status
     * callbacks are all ignored.
     */
    private InternalUpdateListener updateListener;
    /**
     * Guarded by synchronizing on the set itself; the peer-message callback iterates a copy, so
     * listeners can be added or removed while it runs.
     */
    private final Set<ConnectionListener> connectionListeners = new HashSet<ConnectionListener>();

    InternalDataSource(LegacyDataSource dataSource44,
            DataSourceState dataSourceState) {
        // Must be assigned before the callbacks object is created, because the inner class builds
        // its peer map in a field initializer that calls dataSource44.getPeers().
        this.dataSource44 = dataSource44;
        dataSource44Callbacks = new DataSource44Callbacks();
        dataSource44.setDSRequestListener(dataSource44Callbacks);
        dataSource44.setDSDiscardListener(dataSource44Callbacks);
        dataSource44.setDSMessageListener(dataSource44Callbacks);
        dataSource44.setDSUpdateListener(dataSource44Callbacks);
        dataSource44.setDSNoDataListener(dataSource44Callbacks);
        dataSource44.setDSStatusListener(dataSource44Callbacks);
        // Bound to the same legacy source, so marshalled messages go out over the connections this
        // instance manages.
        messageMarshaller = new MessageMarshaller(dataSource44);
        this.state = dataSourceState;
    }

    /**
     * Reads the logger from the shared state on each call; the factory stores it there before this
     * object is constructed.
     */
    public void log(Level level, String message, Object... params) {
        state.getLogger().log(level, message, params);
    }

    public void logError(Level level, String message, Throwable t) {
        state.getLogger().log(level, message, t);
    }

    @Override
    public void addConnectionListener(ConnectionListener connectionListener) {
        // Uses the same monitor as copyConnectionListeners, so adds and removes never interleave
        // with taking the snapshot.
        synchronized (connectionListeners) {
            connectionListeners.add(connectionListener);
        }
    }

    @Override
    public void removeConnectionListener(ConnectionListener connectionListener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(connectionListener);
        }
    }

    @Override
    public void setRequestDiscardListener(InternalRequestDiscardListener listener) {
        this.requestDiscardListener = listener;
    }

    @Override
    public void setUpdateListener(InternalUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void start() {
        dataSource44.start();
    }

    @Override
    public void stop() {
        dataSource44.stop();
    }

    @Override
    public void discardSubject(String subject) {
        dataSource44.getRequestDiscardOperations().discardObject(subject);
    }

    @Override
    public void requestSubject(String subject) {
        dataSource44.getRequestDiscardOperations().requestObject(subject);
    }

    @Override
    public void sendMessageToAllPeers(Message message) {
        // Defaults the non-active flag to false.
        sendMessageToAllPeers(message, false);
    }

    @Override
    public void sendMessageToAllPeers(Message message, boolean isNonActive) {
        // A message not created as an InternalMessage is logged and dropped rather than throwing,
        // so the caller gets no error.
        InternalMessage msg = castMessage(message);
        if (msg != null) {
            // The flag is written onto the caller's message object, so each send overwrites
            // whatever a previous send set.
            msg.setNonActive(isNonActive);
            messageMarshaller.marshall(msg).send();
        }
    }

    private InternalMessage castMessage(Message message) {
        if (message instanceof InternalMessage) {
            return (InternalMessage) message;
        } else {
            state.getLogger().log(Level.WARNING,
                    "Cannot send message {0} as it does not implement InternalMessage. All messages should be created by the Publishers MessageFactory",
                    message.getSubject());
            return null;
        }
    }

    @Override
    public void sendMessageToPeer(Peer peer, Message message, boolean isNonActive) {
        InternalMessage msg = castMessage(message);
        if (msg != null) {
            msg.setNonActive(isNonActive);
            // Peers are addressed by index, the position of the peer in the legacy source's peer
            // list.
            messageMarshaller.marshall(msg).sendToPeer(peer.getIndex());
        }
    }

    @Override
    public void sendMessageToPeer(Peer peer, Message message) {
        sendMessageToPeer(peer, message, false);
    }

    @Override
    public void sendStatusToAllPeers(InternalSubjectStatusEvent event) {
        // Status and error events are already internal types, so they skip the castMessage check
        // and go straight to the marshaller.
        messageMarshaller.marshall(event).send();
    }

    @Override
    public void sendStatusToPeer(Peer peer, InternalSubjectStatusEvent event) {
        messageMarshaller.marshall(event).sendToPeer(peer.getIndex());
    }

    @Override
    public void sendSubscriptionErrorToAllPeers(InternalSubjectErrorEvent errorEvent) {
        messageMarshaller.marshall(errorEvent).send();
    }

    @Override
    public void sendSubscriptionErrorToPeer(Peer peer, InternalSubjectErrorEvent errorEvent) {
        messageMarshaller.marshall(errorEvent).sendToPeer(peer.getIndex());
    }

    /**
     * Resolves the configured latency field name through the field manager and returns the name
     * held on the field definition, not the raw configured string.
     */
    public String getLatencyInitTimeStampFieldName() {
        final String timestampFieldName = dataSource44.getLatencyChainManager()
                .getLatencyInitTimeStampFieldName();
        final FieldInfo latencyInitTimeStampField = dataSource44.getFieldManager()
                .getFieldByName(timestampFieldName);
        return latencyInitTimeStampField.getName();
    }

    DataSource44Callbacks getDataSource44Callbacks() {
        return dataSource44Callbacks;
    }

    /**
     * Returns an unmodifiable snapshot of the known peers.
     */
    public Set<Peer> getPeers() {
        // The peer values are copied before being wrapped, so later registrations don't change the
        // set; the PeerImpl objects are shared, though, so getPeerStatus on them still shows later
        // status changes.
        return Collections.unmodifiableSet(new HashSet<Peer>(dataSource44Callbacks.peers.values()));
    }

    /**
     * Sets the status of the DataSource to down.
     */
    public void setStatusDown() {
        // Affects all peers at once; PeerImpl.setStatusDown and setStatusUp target a single peer.
        dataSource44.getStatusOperations().setStatusDown();
    }

    /**
     * Sets the status of the DataSource to up.
     */
    public void setStatusUp() {
        dataSource44.getStatusOperations().setStatusUp();
    }

    /**
     * Returns the MBeanServer of the underlying DataSource.
     */
    public MBeanServer getMBeanServer() {
        return dataSource44.getJmxManager().getMBeanServer();
    }

    /**
     * Single object handed to the legacy source as every listener type; it maps legacy peer ids to
     * PeerImpl and forwards to the outer listeners.
     */
    class DataSource44Callbacks
            implements
            DSMessageListener,
            DSUpdateListener,
            DSRequestListener,
            DSDiscardListener,
            DSNoDataListener,
            DSStatusListener {
        /**
         * Built once when this object is created, keyed by position in the legacy peer list; a
         * list of three peers gives keys 0, 1 and 2. The map is unmodifiable, so peers cannot be
         * added later.
         */
        private final Map<Integer, PeerImpl> peers = convertPeers();

        private Map<Integer, PeerImpl> convertPeers() {
            final Map<Integer, PeerImpl> result = new HashMap<Integer, PeerImpl>();
            final List<? extends com.nornemex.legacydatasrc.Peer> peers44 = dataSource44.getPeers();
            for (int i = 0; i < peers44.size(); i++) {
                result.put(i, new PeerImpl(dataSource44.getStatusOperations(), i, peers44.get(i)));
            }
            return Collections.unmodifiableMap(result);
        }

        @Override
        public void receiveMessage(int peerId, int messageType, int remoteId, String remoteName) {
            // A message type with no mapped PeerStatus is logged and the message ignored, leaving
            // the peer's stored status unchanged.
            final PeerStatus status = PeerStatusEventImpl.statusForMessageTypeCode(messageType);
            if (status == null) {
                // Unknown messageType
                state.getLogger()
                        .log(Level.WARNING,
                                "Cannot handle incoming peer message with messageType: <{0}>",
                                messageType);
                return;
            }
            // The incoming peerId is the same index used as the map key in convertPeers.
            final PeerImpl peer = peers.get(peerId);
            // The status is stored before the listeners run, so a listener calling getPeerStatus
            // on the event's peer already sees the new value.
            peer.setPeerStatus(status);

            final PeerStatusEventImpl peerStatusEvent = new PeerStatusEventImpl(peer, status);
            
            // Call the listeners outside the synchronized section
            for (ConnectionListener connectionListener : copyConnectionListeners()) {
                // A RuntimeException from one listener is logged, and the remaining listeners are
                // still notified.
                try {
                    connectionListener.onPeerStatus(peerStatusEvent);
                } catch (RuntimeException e) {
                    logError(Level.WARNING, "Error thrown from user code ConnectionListener.onPeerStatus("
                            + peerStatusEvent + ")", e);
                }
            }
        }

        /** Copy the connection listeners */
        private Set<ConnectionListener> copyConnectionListeners() {
            // The copy is returned so that listener code runs without holding the lock.
            synchronized (connectionListeners) {
                return new HashSet<>(connectionListeners);
            }
        }

        @Override
        public void receiveUpdate(int peerId, DSData data) {
            if (updateListener != null) {
                // The legacy peer id is translated to the PeerImpl from the shared map before
                // handing the data on.
                updateListener.receiveUpdate(peers.get(peerId), data);
            }
        }

        @Override
        public void receiveRequest(int peerId, String[] objectNames) {
            if (requestDiscardListener != null) {
                // The whole array of object names is forwarded in one call rather than split per
                // subject.
                requestDiscardListener.onRequest(peers.get(peerId), objectNames);
            }
        }

        @Override
        public void receiveDiscard(int peerId, String[] objectNames) {
            if (requestDiscardListener != null) {
                requestDiscardListener.onDiscard(peers.get(peerId), objectNames);
            }
        }

        @Override
        public void receiveNoData(int peerId, String subject, int flags) {
            if (updateListener == null) {
                return;
            }

            // Unmapped flag values yield null, and the callback is then logged and dropped.
            SubjectError subjectError = SubjectErrorEventImpl.toSubjectError(flags);
            if (subjectError == null) {
                // unknown flags - ignore
                log(Level.WARNING, "Cannot handle incoming nodata with flags: <{0}>", flags);
                return;
            }

            final Peer peer = peers.get(peerId);

            // The event is built by the state's message factory, so that factory must be set on
            // the state before no-data callbacks arrive.
            SubjectErrorEvent eventError = state.getMessageFactory().createSubjectErrorEvent(
                    subject, subjectError);
            updateListener.receiveSubjectError(peer, eventError);
        }

        @Override
        public void receiveStatus(int peerId, String subject, int statusFlags, int errorCode,
                String errorMessage) {
            if (updateListener == null) {
                return;
            }

            // Statuses whose serial form has no mapping are logged and dropped below.
            final SubjectStatus status = SubjectStatusEventImpl.fromSerialForm(statusFlags);

            if (status == null) {
                // unknown flags - ignore
                log(Level.WARNING, "Cannot handle incoming status message with serial form: <{0}>",
                        statusFlags);
                return;
            }

            // Only the subject, the decoded status and the error message are put into the event.
            final SubjectStatusEvent statusEvent = state.getMessageFactory()
                    .createSubjectStatusEvent(subject, status, errorMessage);
            final Peer peer = peers.get(peerId);
            updateListener.receiveSubjectStatus(peer, statusEvent);
        }
    }
}
