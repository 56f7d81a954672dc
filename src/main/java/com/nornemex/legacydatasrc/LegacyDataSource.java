package com.nornemex.legacydatasrc;

import com.nornemex.datasource.internal.DataSourceVersion;
import com.nornemex.datasrc.fields.FieldManager;
import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSPacket;
import com.nornemex.legacydatasrc.fields.FieldManagerImpl;
import com.nornemex.legacydatasrc.fields.XMLFieldManagerConfig;
import com.nornemex.legacydatasrc.latencychain.DSLatency;
import com.nornemex.legacydatasrc.latencychain.LatencyChainManager;
import com.nornemex.legacydatasrc.logging.application.EventLogHandler;
import com.nornemex.legacydatasrc.logging.packet.PacketLog;
import com.nornemex.legacydatasrc.mapping.object.PatternManager;
import com.nornemex.legacydatasrc.monitoring.jmx.JMXManager;
import com.nornemex.legacydatasrc.proxy.DSProxyDiscardListener;
import com.nornemex.legacydatasrc.proxy.DSProxyMessageListener;
import com.nornemex.legacydatasrc.proxy.DSProxyNoDataListener;
import com.nornemex.legacydatasrc.proxy.DSProxyRequestListener;
import com.nornemex.legacydatasrc.proxy.DSProxySendManager;
import com.nornemex.legacydatasrc.proxy.DSProxyStatusListener;
import com.nornemex.legacydatasrc.proxy.DSProxyUpdateListener;
import com.nornemex.legacydatasrc.replay.ReplayException;
import com.nornemex.legacydatasrc.replay.ReplayManager;
import com.nornemex.legacydatasrc.udp.UDPSignal;
import com.nornemex.legacydatasrc.util.DSSet;
import com.nornemex.legacydatasrc.util.DSSetI;
import com.nornemex.legacydatasrc.util.SocketUtils;
import com.nornemex.server.logging.QueueHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import org.xml.sax.SAXException;

/**
 * Legacy DataSource that accepts peer connections and dispatches their callbacks to the
 * registered listeners.
 *
 * @deprecated This implementation of DataSource is deprecated.
 */
@Deprecated
public class LegacyDataSource implements Runnable {
    private static final int INFINITY = 0;
    private static int sequence = 0;

    /**
     * The sequence starts at 0, and each call returns the current value before incrementing it.
     * After Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
     */
    @Deprecated
    static synchronized int nextSequenceNumber() {
        return sequence++;
    }

    // name of this DataSource
    private String name = getClass().getName();

    // the port that we listen to
    private String address = "localhost";
    private String sslAddress = "localhost";
    private int port = 0;
    private int sslPort = 0;
    private boolean sslClientAuth = false;

    private int peerConnectionTimeoutMillis;


    // the socket that peers can connect to
    private ServerSocket listeningSocket;


    // and the Peer's themselves
    private List<Peer> peers = new ArrayList<Peer>();


    // listeners
    private DSRequestListener dsRequestListener;
    private DSDiscardListener dsDiscardListener;
    private DSUpdateListener dsUpdateListener;
    private DSNoDataListener dsNoDataListener;
    private DSMessageListener dsMessageListener;
    private DSStatusListener dsStatusListener;


    // and who to send them to (when all OK / down)
    private DSSendManager sendManager, sendDirect;

    // which peers are active on this DS
    private DSSetI peersUp = new DSSet();
    private DSSetI peersActive = new DSSet();


    private Object listeningLock = new Object();
    private boolean listening;

    private RequestDiscardOperations requestDiscardOperations;
    private StatusOperations statusOperations;
    private PacketLog packetLog = null;
    private UDPSignal udpSignal;
    private ReplayManager replayManager;
    private Thread thread;
    private LatencyChainManager latencyChainManager = new LatencyChainManager();
    private JMXManager jmxManager;
    private PatternManager patternManager = new PatternManager();
    private FieldManager fieldManager = new FieldManagerImpl(); // default - if not set otherwise

    private final boolean isCustomLogger;
    private Logger logger = null;
    private QueueHandler queueHandler = null;

    private volatile boolean shouldBeUp;

    @Deprecated
    public LegacyDataSource(InputStream dataSourceXmlConfigStream) throws IOException, SAXException {
        isCustomLogger = false;
        // The temporary logger must exist before the warning below is logged. init calls
        // initialiseTemporaryLogger again, which then returns early because logger is set.
        initialiseTemporaryLogger();
        InputStream fieldsXmlConfigStream = null;
        try {
            String configuredXmlFileLocation = System.getProperty(Configurables.XML_FIELDS_CONFIG_FILE_PROPERTY);
            // The system property, when present, overrides the default fields file path. A missing
            // file leaves the stream null, and init then keeps the default FieldManagerImpl.
            fieldsXmlConfigStream = new FileInputStream(configuredXmlFileLocation != null ? configuredXmlFileLocation : Configurables.DEFAULT_XML_FIELDS_CONFIG_FILE);
        } catch (FileNotFoundException e) {
            log(Level.WARNING, "Could not open fields configuration: " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        init(dataSourceXmlConfigStream, fieldsXmlConfigStream);
    }

    @Deprecated
    public LegacyDataSource(InputStream dataSourceConfigXmlStream, InputStream fieldsConfigXmlStream) throws IOException, SAXException {
        isCustomLogger = false;
        init(dataSourceConfigXmlStream, fieldsConfigXmlStream);
    }

    @Deprecated
    public LegacyDataSource(File dataSourceConfigFile, File fieldsConfigFile) throws IOException, SAXException {
        isCustomLogger = false;
        try (InputStream dataSourceConfigXmlStream = new FileInputStream(dataSourceConfigFile)) {
            // The fields stream is opened here but closed by init. The data source stream is
            // closed both by init and by try-with-resources.
            init(dataSourceConfigXmlStream, new FileInputStream(fieldsConfigFile));
        }
    }

    @Deprecated
    public LegacyDataSource(File dataSourceConfigFile, File fieldsConfigFile, Logger logger) throws IOException, SAXException {
        // The logger is set before init, so initialiseTemporaryLogger returns early and no queue
        // is built. Any later setLogger call throws.
        isCustomLogger = true;
        this.logger = logger;
        Configurables.getInstance().setLogger(logger);
        try (InputStream dataSourceConfigXmlStream = new FileInputStream(dataSourceConfigFile)) {
            init(dataSourceConfigXmlStream, new FileInputStream(fieldsConfigFile));
        }
    }

    private void init(InputStream dataSourceConfigXmlStream, InputStream fieldsConfigXmlStream) throws IOException, SAXException {

        // Records logged before a logger is configured are buffered in a QueueHandler. setLogger
        // replays them into the real logger.
        initialiseTemporaryLogger();

        log(Level.INFO, DataSourceVersion.getInstance() + ": Started DataSource");
        DataSourceVersion.logSystemSettings(logger, Level.INFO);

        try {
            XMLDataSourceConfig xmlDataSourceConfig = new XMLDataSourceConfig(this);
            xmlDataSourceConfig.parse(dataSourceConfigXmlStream, null);
            packetLog = xmlDataSourceConfig.getPacketLog();
        } catch (IOException | SAXException | RuntimeException e) {
            // On a parse failure, init never reaches the fields stream's close below, so it is
            // closed here before the original exception is rethrown.
            if (fieldsConfigXmlStream != null)
                fieldsConfigXmlStream.close();
            throw e;
        } finally {
            // Close failures are ignored so they cannot replace an exception already propagating
            // from the parse.
            try {
                if (dataSourceConfigXmlStream != null)
                    dataSourceConfigXmlStream.close();
            } catch (IOException ignore) {
            }
            // If parsing called setLogger, queueHandler is already null and this returns at once.
            // Otherwise the queue is detached, and the records it held are not replayed anywhere.
            removeTemporaryLogger();
        }
        // With no fields stream, the FieldManagerImpl from the field initializer stays in use.
        if (fieldsConfigXmlStream == null) {
            log(Level.WARNING, "Fields configuration has not been loaded - using default");
        } else {
            try {
                fieldManager = configureFieldManagerUsingXMLStream(fieldsConfigXmlStream);
            } finally {
                try {
                    fieldsConfigXmlStream.close();
                } catch (IOException ignore) {
                }
            }
        }


        // Parsing may already have installed a send manager through setDSSendManager. The direct
        // sender becomes the default only when it did not.
        sendDirect = new SendDirect(this);
        if (sendManager == null) {
            sendManager = sendDirect;
        }



        // These objects are built after parsing, so the peers added by the XML configuration are
        // already in the list passed here.
        requestDiscardOperations = new RequestDiscardOperations(this, peers);
        statusOperations = new StatusOperations(this);
    }

    @Deprecated
    public Logger getLogger() {
        return logger;
    }

    @Deprecated
    void setLogger(Logger logger) {
        // A logger given to the constructor cannot be replaced.
        if (isCustomLogger)
            throw new IllegalStateException("Logger must be either configured in your DataSource XML configuration file or passed into the constructor");

        queueHandler.close();
        this.logger = logger;
        // Buffered records are replayed into the new logger in the order they were logged. Then
        // the queue is dropped, and later messages go only to the new logger.
        Object[] records = queueHandler.getLogRecords();
        for (int i = 0; i < records.length; i++) {
            this.logger.log((LogRecord) records[i]);
        }
        queueHandler.flush();
        queueHandler = null;

        // Configurables is given the same logger so both log to one place.
        Configurables.getInstance().setLogger(logger);
    }

    /**
     * This does nothing once any logger is set, including one passed to the constructor. The
     * anonymous logger accepts every level and keeps records away from parent handlers, so only
     * the queue sees them.
     */
    private synchronized void initialiseTemporaryLogger() {
        if (logger != null) {
            return;
        }

        queueHandler = new QueueHandler();

        logger = Logger.getAnonymousLogger();
        logger.setLevel(Level.ALL);
        logger.setUseParentHandlers(false);
        logger.addHandler(queueHandler);
    }

    private void removeTemporaryLogger() {
        if (queueHandler == null) {
            return;
        }

        logger.removeHandler(queueHandler);
        queueHandler.close();
        queueHandler.flush();
        queueHandler = null;
    }

    private void log(Level level, String msg) {
        logger.log(level, msg);
    }

    private void log(Level level, String msg, Object... params) {
        logger.log(level, msg, params);
    }

    private void logThrowable(Level level, String msg, Throwable t) {
        logger.log(level, msg, t);
    }

    /**
     * Sets the local address to use to create a listening socket
     *
     * @param address name of address to create the socket on
     */
    @Deprecated
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the name of the address used to create the listening socket
     *
     * @return a string name of the address used
     */
    @Deprecated
    public String getAddress() {
        return address;
    }

    /**
     * Sets the local port to use to create a listening socket
     *
     * @param port number to create the socket on
     */
    @Deprecated
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns the port used to create the listening socket
     *
     * @return an int describing the port used
     */
    @Deprecated
    public int getPort() {
        return port;
    }

    @Deprecated
    public void setSSLAddress(String address) {
        this.sslAddress = address;
    }

    @Deprecated
    public String getSSLAddress() {
        return this.sslAddress;
    }

    @Deprecated
    public void setSSLPort(int sslPort) {
        this.sslPort = sslPort;
    }

    @Deprecated
    public int getSSLPort() {
        return sslPort;
    }

    /**
     * Get if a client must authenticate itself to the socket
     *
     * @return true if clients must authenticate themselves / false otherwise
     */
    @Deprecated
    public boolean isSSLClientAuth() {
        return sslClientAuth;
    }

    /**
     * Set if a client must authenticate itself to the socket. If not then any client can connect.
     *
     * @param sSLClientAuth whether or not the client will authenticate itself
     */
    @Deprecated
    public void setSSLClientAuth(boolean sSLClientAuth) {
        sslClientAuth = sSLClientAuth;
    }

    /**
     * The setters that DataSource.xml's sslAddress, sslPort and sslClientAuth attributes call
     */
    @Deprecated
    public void setSslAddress(String address) {
        setSSLAddress(address);
    }

    @Deprecated
    public void setSslPort(int sslPort) {
        setSSLPort(sslPort);
    }

    @Deprecated
    public void setSslClientAuth(boolean sslClientAuth) {
        setSSLClientAuth(sslClientAuth);
    }

    /**
     * Configures the application name of this LegacyDataSource - this is simply used to uniquely
     * identify a Datasource when logging.
     *
     * @param appName the name to use for the DataSource. In most cases this should be the fully
     *                qualified classname of your DS implementation
     */
    @Deprecated
    public void setAppName(String appName) {
        name = appName;
    }


    // START ----------------------------------------------------

    @Deprecated
    public void start() {
        // This is set before the socket and thread are created so that listenLoop's first while
        // test passes. Peers are connected before the listening socket is opened.
        shouldBeUp = true;
        startPeers();
        createStandardSinkSocket();
        startReadThread();
    }


    /**
     * Connect each peer of the DataSource
     */
    private void startPeers() {
        // get all the peers to connect except if NOCONNECT flag is set
        for (Peer peer : peers) {
            // Only peers without the F_NOCONNECT bit are connected at start.
            boolean shouldConnectPeerOnStartup = (peer.getFlags() & PeerInfo.F_NOCONNECT) == 0;
            if (shouldConnectPeerOnStartup) {
                peer.connect();
            } else {
                logger.log(Level.INFO, "Not starting peer number {0} due to NOCONNECT flag in configuration", Integer.valueOf(peer.getPeerNumber()));
            }
        }
    }

    private synchronized void startReadThread() {
        if (thread == null) {
            // The thread starts under this name, and run() renames it once it knows which socket
            // it listens on.
            thread = new Thread(this, "DataSourceInit");
            thread.start();
        }
    }

    /**
     * A port value of 0 means that kind of socket is not configured.
     */
    private boolean isSSLSocket() {
        return sslPort != 0;
    }

    /**
     * Returns the initial name this LegacyDataSource instance was created with
     *
     * @return the name - simply identifies the Datasource in question (if you have multiple when
     * logging)
     */
    @Deprecated
    public String getName() {
        return name;
    }

    /**
     * Adds a Peer to the DataSource - each Peer represents an incoming connection mapping and are
     * numbered in the the order they are added to the DataSource
     *
     * @param peer the peer to be added to this DataSource
     */
    @Deprecated
    void addPeer(Peer peer) {
        peers.add(peer);
    }

    /**
     * Helper to return the peer for an an index - not considered part of the public API
     *
     * @param peerIndex the peer to be returned (indexed from '0')
     * @return the Peer at that index
     */
    @Deprecated
    Peer peer(int peerIndex) {
        return peers.get(peerIndex);
    }


    @Override
    @Deprecated
    public void run() {
        try {
            log(Level.INFO, "Thread name: " + Thread.currentThread().getName());

            // Replay runs on the listening thread before any connection is accepted, and it goes
            // to whatever update listener is set at that moment. A ReplayException is logged and
            // listening still starts.
            if (replayManager != null) {
                try {
                    replayManager.replay(dsUpdateListener);
                } catch (ReplayException e) {
                    log(Level.SEVERE, e.toString());
                }
            }

            // With both ports at 0, nothing is listened on. The method falls straight to finally
            // and the thread ends after any replay.
            if (isPlainOldSocket()) {
                // sit on a read on the listening socket
                Thread.currentThread().setName("DataSourceStartup");
                listenLoop();
            } else if (isSSLSocket()) {
                // sit on a read on the listening SSL socket
                Thread.currentThread().setName("SSLDataSourceStartUp");
                listenLoop();
            }
        } finally {

            // This cleanup runs however the listener ends, including when no port is configured.
            // Clearing thread lets startReadThread create a new listener later. notifyAll wakes a
            // setStatusDown caller blocked on listeningLock.
            thread = null;
            SocketUtils.closeQuietly(listeningSocket);
            synchronized (listeningLock) {
                listening = false;
                listeningLock.notifyAll();
                log(Level.INFO, "DataSource is no longer listening");
            }
        }
    }

    private void listenLoop() {
        // The SSL test decides only the log text. Both kinds of socket share this loop.
        log(Level.INFO, isSSLSocket() ? "Accepting SSL connections" : "Accepting connections");

        while (shouldBeUp) {
            Socket sock = null;
            try {
                boolean foundPeer = false;
                sock = listeningSocket.accept();

                // The handshake is read synchronously before the next accept() call.
                PendingPeer pendingPeer = new PendingPeer(sock, logger);
                if (readPeerInfo(pendingPeer, sock)) {
                    PeerInfo peerInfo = pendingPeer.getPeerInfo();
                    for (final Peer peer : peers) {
                        // The loop does not stop at the first match. Every peer whose
                        // canAcceptConnection returns true is handed the same pendingPeer.
                        if (peer.canAcceptConnection(peerInfo)) {
                            log(Level.INFO, "Accepted peer connection from peer {0} on socket {1}", peerInfo, getSocketInfo(sock));
                            // After this call the peer holds the open socket, and the check at the
                            // end of the loop leaves it open.
                            peer.acceptConnection(pendingPeer);
                            foundPeer = true;
                        }
                    }
                    if (!foundPeer) {
                        log(Level.INFO, "Rejecting peer {0} on socket {1}", peerInfo, getSocketInfo(sock));
                    }
                }

                // The socket is closed here only when no peer took it. Once a peer accepts it,
                // that peer holds the open socket.
                if (!foundPeer)
                    SocketUtils.closeQuietly(sock);
            } catch (Throwable t) {
                logThrowable(Level.WARNING, "Datasource read socket closed " + getSocketInfo(sock), t);
                SocketUtils.closeQuietly(sock);
            }
        }
    }

    private boolean readPeerInfo(PendingPeer pendingPeer, Socket sock) throws SocketException {

        log(Level.INFO, "Accepted socket connection from {0}", getSocketInfo(sock));
        // The handshake read runs on the listening thread, so this timeout also bounds how long
        // later connections wait in the backlog. A value of 0 means the read waits indefinitely,
        // and that is the value when setPeerConnectionTimeout was never called.
        sock.setSoTimeout(peerConnectionTimeoutMillis);

        // A false result means the handshake was not recognised or the connection was aborted.
        // listenLoop then closes the socket.
        boolean readPeerInfo = pendingPeer.readPending();

        // This resets the socket to blocking reads with no timeout, so the accepted connection's
        // later reads are not cut off by the handshake limit. If readPending throws, this line is
        // skipped and listenLoop's catch closes the socket.
        sock.setSoTimeout(0);
        if (!readPeerInfo) {
            log(Level.INFO, "Rejected connection on socket {0} - unrecognised protocol / aborted connection", getSocketInfo(sock));
        }
        return readPeerInfo;
    }

    private String getSocketInfo(Socket sock) {
        return SocketUtils.getSocketInfo(sock, isSSLSocket());
    }

    /**
     * Adds a DSRequestListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param requestListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void addDSRequestListener(DSRequestListener requestListener) {
        setDSRequestListener(requestListener);
    }


    /**
     * Adds a DSRequestListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param requestListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void setDSRequestListener(DSRequestListener requestListener) {
        // When a proxy is installed, the new listener is handed to the proxy and the proxy stays
        // in place. The remove methods, by contrast, null the field and so drop the proxy as well.
        if (this.dsRequestListener != null && this.dsRequestListener instanceof DSProxyRequestListener) {
            ((DSProxyRequestListener) this.dsRequestListener).setDSRequestListener(requestListener);
        } else {
            this.dsRequestListener = requestListener;
        }
    }

    /**
     * Adds a DSDiscardListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param discardListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void addDSDiscardListener(DSDiscardListener discardListener) {
        setDSDiscardListener(discardListener);
    }

    /**
     * Adds a DSDiscardListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param discardListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void setDSDiscardListener(DSDiscardListener discardListener) {

        if (this.dsDiscardListener != null && this.dsDiscardListener instanceof DSProxyDiscardListener) {
            ((DSProxyDiscardListener) this.dsDiscardListener).setDSDiscardListener(discardListener);
        } else {
            this.dsDiscardListener = discardListener;
        }
    }

    /**
     * Adds a DSUpdateListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param updateListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void addDSUpdateListener(DSUpdateListener updateListener) {
        setDSUpdateListener(updateListener);
    }

    /**
     * Adds a DSUpdateListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param updateListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void setDSUpdateListener(DSUpdateListener updateListener) {

        if (this.dsUpdateListener != null && this.dsUpdateListener instanceof DSProxyUpdateListener) {
            ((DSProxyUpdateListener) this.dsUpdateListener).setDSUpdateListener(updateListener);
        } else {
            this.dsUpdateListener = updateListener;
        }
    }

    /**
     * Adds a DSNoDataListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param noDataListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void addDSNoDataListener(DSNoDataListener noDataListener) {
        setDSNoDataListener(noDataListener);
    }

    /**
     * Adds a DSNoDataListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param noDataListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void setDSNoDataListener(DSNoDataListener noDataListener) {

        if (this.dsNoDataListener != null && this.dsNoDataListener instanceof DSProxyNoDataListener) {
            ((DSProxyNoDataListener) this.dsNoDataListener).setDSNoDataListener(noDataListener);
        } else {
            this.dsNoDataListener = noDataListener;
        }
    }

    /**
     * Adds a DSMessageListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param messageListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void addDSMessageListener(DSMessageListener messageListener) {
        setDSMessageListener(messageListener);
    }


    /**
     * Adds a DSMessageListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param messageListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void setDSMessageListener(DSMessageListener messageListener) {

        if (this.dsMessageListener != null && this.dsMessageListener instanceof DSProxyMessageListener) {
            ((DSProxyMessageListener) this.dsMessageListener).setDSMessageListener(messageListener);
        } else {
            this.dsMessageListener = messageListener;
        }
    }

    /**
     * Adds a DSStatusListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param statusListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void addDSStatusListener(DSStatusListener statusListener) {
        setDSStatusListener(statusListener);
    }

    /**
     * Adds a DSStatusListener - note a single listener can receive all the different callbacks but
     * for a more flexible design this method should be called on several different listeners (and
     * add them to the LegacyDataSource using this method)
     *
     * @param statusListener the object that will receive callbacks from the DataSource
     */
    @Deprecated
    public void setDSStatusListener(DSStatusListener statusListener) {

        if (this.dsStatusListener != null && this.dsStatusListener instanceof DSProxyStatusListener) {
            ((DSProxyStatusListener) this.dsStatusListener).setDSStatusListener(statusListener);
        } else {
            this.dsStatusListener = statusListener;
        }
    }

    /**
     * Adds a DSSendManager - the DSSendManager object will receive all messages sent into the world
     * by the DataSource and should be used to manage any 'sending' threads i.e. it forms your
     * management of outbound messages.
     *
     * @param dsSendManager the object that will control the sending of messages into the ether
     */
    @Deprecated
    public void addDSSendManager(DSSendManager dsSendManager) {
        setDSSendManager(dsSendManager);
    }

    /**
     * Adds a DSSendManager - the DSSendManager object will receive all messages sent into the world
     * by the DataSource and should be used to manage any 'sending' threads i.e. it forms your
     * management of outbound messages.
     *
     * @param dsSendManager the object that will control the sending of messages into the ether
     */
    @Deprecated
    public void setDSSendManager(DSSendManager dsSendManager) {

        // only delegate to the proxy if one is installed
        if (this.sendManager != null && this.sendManager instanceof DSProxySendManager) {
            ((DSProxySendManager) this.sendManager).setDSSendManager(dsSendManager);
        } else {
            this.sendManager = dsSendManager;
        }
    }

    /**
     * Removes the DSRequestListener added by setDSRequestListener or addDSRequestListener
     */
    @Deprecated
    public synchronized void removeDSRequestListener() {
        this.dsRequestListener = null;
    }

    /**
     * Removes the DSDiscardListener added by setDSDiscardListener or addDSDiscardListener
     */
    @Deprecated
    public synchronized void removeDSDiscardListener() {
        this.dsDiscardListener = null;
    }

    /**
     * Removes the DSUpdateListener added by setDSUpdateListener or addDSUpdateListener
     */
    @Deprecated
    public synchronized void removeDSUpdateListener() {
        this.dsUpdateListener = null;
    }

    /**
     * Removes the DSNoDataListener added by setDSNoDataListener or addDSNoDataListener
     */
    @Deprecated
    public synchronized void removeDSNoDataListener() {
        this.dsNoDataListener = null;
    }

    /**
     * Removes the DSMessageListener added by setDSMessageListener or addDSMessageListener
     */
    @Deprecated
    public synchronized void removeDSMessageListener() {
        this.dsMessageListener = null;
    }

    /**
     * Removes the DSStatusListener added by setDSStatusListener or addDSStatusListener
     */
    @Deprecated
    public synchronized void removeDSStatusListener() {
        this.dsStatusListener = null;
    }


    // ACTION --------------------------------------------------

    @Deprecated
    synchronized void receiveRequest(int peerIndex, String subjects[]) {
        if (dsRequestListener != null) {
            log(Level.FINEST, "Entering client callback: DSRequestListener.receiveRequest() [num: {0}, subjects: {1}]", peerIndex, Arrays.toString(subjects));
            dsRequestListener.receiveRequest(peerIndex, subjects);
            log(Level.FINEST, "Exited client callback: DSRequestListener.receiveRequest()");
        }
    }

    @Deprecated
    synchronized void receiveDiscard(int peerIndex, String subjects[]) {
        if (dsDiscardListener != null) {
            log(Level.FINEST, "Entering client callback: DSDiscardListener.receiveDiscard() [num: {0}, subjects: {1}]", peerIndex, Arrays.toString(subjects));
            dsDiscardListener.receiveDiscard(peerIndex, subjects);
            log(Level.FINEST, "Exited client callback: DSDiscardListener.receiveDiscard()");
        }
    }

    @Deprecated
    synchronized void receiveUpdate(int peerIndex, DSData dsData) {
        if (dsUpdateListener != null) {

            // The latency entry is added before the request/discard filter, so updates that are
            // then withheld still get their entry. Nothing is recorded when no update listener is
            // set.
            latencyChainManager.getLatencyChain().addLatency(dsData, fieldManager, getName(), DSLatency.Entry);

            // requestDiscardOperations decides whether this update reaches the listener.
            if (requestDiscardOperations.checkIfUpdateShouldBePassed(peerIndex, dsData)) {
                log(Level.FINEST, "Entering client callback: DSUpdateListener.receiveUpdate() [num: {0}, dsData.subject: {1}]", peerIndex, dsData.getSubject());
                dsUpdateListener.receiveUpdate(peerIndex, dsData);
                log(Level.FINEST, "Exited client callback: DSUpdateListener.receiveUpdate()");
            }
        }
    }

    @Deprecated
    synchronized void receiveNoData(int peerIndex, String subject, int flags) {
        if (dsNoDataListener != null) {
            // The no-data callback passes through the same request/discard filter as updates.
            if (requestDiscardOperations.checkIfNoDataShouldbePassed(peerIndex, subject, flags)) {
                log(Level.FINEST, "Entering client callback: DSNoDataListener.receiveNoData() [num: {0}, subject: {1}, flags: {2}]", peerIndex, subject, Integer.valueOf(flags));
                dsNoDataListener.receiveNoData(peerIndex, subject, flags);
                log(Level.FINEST, "Exited client callback: DSNoDataListener.receiveNoData()");
            }
        }
    }

    @Deprecated
    synchronized void receiveMessage(int peerIndex, int type, int val, String message) {
        // The peer state change is recorded even when no message listener is set, so
        // request/discard tracking stays current.
        requestDiscardOperations.peerChangedState(peerIndex, type);

        if (dsMessageListener != null) {
            log(Level.FINEST, "Entering client callback: DSMessageListener.receiveMessage() [num: {0}, type: {1}, val: {2}, message: {3}]", peerIndex, Integer.valueOf(type), Integer.valueOf(val), message);
            dsMessageListener.receiveMessage(peerIndex, type, val, message);
            log(Level.FINEST, "Exited client callback: DSMessageListener.receiveMessage()");
        }
    }

    @Deprecated
    synchronized void receiveStatus(int peerIndex, String name, int flags, int type, String message) {
        if (dsStatusListener != null) {
            log(Level.FINEST, "Entering client callback: DSStatusListener.receiveStatus() [num: {0}, name: {1}, flags: {2}, type: {3}, message: {4}]", peerIndex, name, Integer.valueOf(flags), Integer.valueOf(type), message);
            dsStatusListener.receiveStatus(peerIndex, name, flags, type, message);
            log(Level.FINEST, "Exited client callback: DSStatusListener.receiveStatus()");
        }
    }

    // -------------------------------------------

    /**
     * Returns the number of Peers associated with this LegacyDataSource
     *
     * @return the number of Peers associated with this LegacyDataSource
     */
    @Deprecated
    public int numberOfPeers() {
        return this.peers.size();
    }

    @Deprecated
    public int getPeerIdOfPeer(int peerIndex) {
        // Peer indexes are zero-based and follow the order of addPeer. An out-of-range index
        // throws from List.get.
        return peers.get(peerIndex).getRemote().getId();
    }

    /**
     * Returns the name of a Peer added to the LegacyDataSource
     *
     * @return the name of a Peer added to the LegacyDataSource
     */
    @Deprecated
    public String peerName(int peerIndex) {
        return peers.get(peerIndex).getRemote().getName();
    }

    /**
     * Returns the flags of a Peer added to the LegacyDataSource
     *
     * @return the flags of a Peer added to the LegacyDataSource
     */
    @Deprecated
    public int peerFlags(int peerIndex) {
        return peers.get(peerIndex).getRemote().getFlags();
    }

    /**
     * Returns the type of a Peer added to the LegacyDataSource
     *
     * @return the type of a Peer added to the LegacyDataSource
     */
    @Deprecated
    public int peerType(int peerIndex) {
        return peers.get(peerIndex).getRemote().getType();
    }

    /**
     * Returns if a particular peer (by index) is connected and operational
     *
     * @param peerIndex the id of the peer
     * @return true if the peer is operational and connected
     */
    @Deprecated
    public boolean peerUp(int peerIndex) {
        return isPeerUp(peerIndex);
    }

    /**
     * Returns if a particular peer (by index) is connected and operational
     *
     * @param peerIndex the id of the peer
     * @return true if the peer is operational and connected
     */
    @Deprecated
    public boolean isPeerUp(int peerIndex) {
        // This asks the peer itself. Unlike isRunning, it does not read the peersUp bits.
        return this.peers.get(peerIndex).isUp();
    }

    /**
     * Returns the DSSet indicating up peers
     *
     * @return a DSSet indicating up peers
     */
    @Deprecated
    DSSetI peersUp() {
        return this.peersUp;
    }

    @Deprecated
    DSSetI peersActive() {
        return this.peersActive;
    }

    // SEND ----------------------------------------------------

    /**
     * Route data to clients - requires that the DataSource be set up
     *
     * @param packet the data to send
     */
    @Deprecated
    void send(DSPacket packet) {
        // just give it to the send manager
        sendManager.send(packet);
    }

    /**
     * Send data direct to the clients
     *
     * @param packet the data to send
     */
    @Deprecated
    void sendDirect(DSPacket packet) {
        // This always uses the direct sender built in init, even when setDSSendManager has
        // installed a different manager.
        sendDirect.send(packet);
    }

    /**
     * Send data to a particular peer within the DataSource
     *
     * @param peerIndex the peer to send to
     * @param packet    the packet to send
     */
    @Deprecated
    void sendToPeer(int peerIndex, DSPacket packet) {
        this.peers.get(peerIndex).send(packet);
    }


    /*
     * build the field manager from the XML stream supplied by the caller
     */
    private FieldManager configureFieldManagerUsingXMLStream(InputStream fieldConfigXmlStream) throws IOException, SAXException {
        XMLFieldManagerConfig fieldManagerConfig = null;
        try {
            fieldManagerConfig = new XMLFieldManagerConfig();
            fieldManagerConfig.addLogger(logger);
            fieldManagerConfig.parse(fieldConfigXmlStream, null);
        } catch (final SAXException e) {
            log(Level.CONFIG, "Failed to parse ");
            throw e;
        } catch (final IOException e) {
            log(Level.CONFIG, "");
            throw e;
        }

        // The configured object is cast to FieldManager. The caller closes the stream.
        return (FieldManager) fieldManagerConfig.getConfiguredObject();
    }

    private void bindSocket(ServerSocket serverSocket, String addressToBindTo, int portToBindTo) throws IOException {
        // SO_REUSEADDR only takes effect when set before bind. It lets a restarted DataSource
        // rebind a port whose old connections are still in TIME_WAIT.
        serverSocket.setReuseAddress(true);

        //Binding to InetAddress.getByName("localhost") would only listen on the loopback interface,
        //so "localhost" binds to all interfaces instead.

        InetSocketAddress addressOfSocket = "localhost".equals(addressToBindTo) ? new InetSocketAddress(portToBindTo) : new InetSocketAddress(InetAddress.getByName(addressToBindTo), portToBindTo);
        // The backlog of 50 caps the connections the OS queues while the listening thread is busy
        // reading a handshake.
        serverSocket.bind(addressOfSocket, 50);
    }

    private void createStandardSinkSocket() {
        // Returning early while a socket is still open means calling start() and then
        // setStatusUp() does not bind the port twice.
        if (listeningSocket != null && !listeningSocket.isClosed()) {
            return;
        }

        // The SSL port is checked first. When both ports are non-zero, only the SSL socket is
        // created and the plain port is never bound.
        if (isSSLSocket()) {
            try {
                log(Level.INFO, "Attempting to create SSL socket");
                listeningSocket = SSLServerSocketFactory.getDefault().createServerSocket();
                ((SSLServerSocket) listeningSocket).setNeedClientAuth(sslClientAuth);
                // The SSL address and port are used here. The plain address and port stay unused
                // while SSL is configured.
                bindSocket(listeningSocket, sslAddress, sslPort);
                listening = true;
            } catch (final IOException e) {
                // A bind failure surfaces as an unchecked exception. When it comes from start(),
                // the peers have already been told to connect and no listening thread has been
                // started.
                throw new RuntimeException("Cannot listen to datasrc port " + sslAddress + ":port" + sslPort, e);
            }
        } else if (isPlainOldSocket()) {
            try {
                log(Level.INFO, "Attempting to create sink socket");
                listeningSocket = new ServerSocket();
                bindSocket(listeningSocket, address, port);
                // The listening flag is set only after bind succeeds, so a failed bind leaves
                // setStatusUp free to try again.
                listening = true;
            } catch (final IOException e) {
                throw new RuntimeException("Cannot listen to datasrc port " + address + ":port" + port, e);
            }
        }
    }

    @Deprecated
    boolean isPlainOldSocket() {
        return port != 0;
    }

    @Deprecated
    public RequestDiscardOperations getRequestDiscardOperations() {
        return requestDiscardOperations;
    }

    @Deprecated
    public StatusOperations getStatusOperations() {
        return statusOperations;
    }

    @Deprecated
    public int getPeerConnectionTimeout() {
        return peerConnectionTimeoutMillis;
    }

    @Deprecated
    public void setPeerConnectionTimeout(int peerConnectionTimeout) {
        // The configured value is in seconds and is stored in milliseconds, so 30 becomes 30000.
        // Inputs above 2147483 overflow int.
        peerConnectionTimeoutMillis = peerConnectionTimeout * 1000;
    }

    /**
     * @return the udpSignal
     */
    @Deprecated
    public UDPSignal getUDPSignal() {
        return udpSignal;
    }

    /**
     * @param udpSignal the udpSignal to set
     */
    @Deprecated
    public void setUDPSignal(UDPSignal udpSignal) {
        this.udpSignal = udpSignal;
    }


    /**
     * The id is accepted and ignored.
     */
    @Deprecated
    public void setId(int id) {
    }


    /**
     * Get the replay manager. Also used to indicate whether or not replay is set for this
     * DataSource
     *
     * @return the ReplayManager that is configured with this DataSource, or null if no replayManager
     * is set
     */
    @Deprecated
    public ReplayManager getReplayManager() {
        return replayManager;
    }

    /**
     * set the ReplayManager to instigate replay on startup. Call before calling start()
     *
     * @param replayManager the replayManager that will control replay of updates to this DataSource.
     * If null is supplied then replay will not be activated.
     */
    @Deprecated
    public void setReplayManager(ReplayManager replayManager) {
        this.replayManager = replayManager;
    }

    /**
     * Has no effect.
     *
     * @param newSendtoDisconnectedPeers ignored
     */
    @Deprecated
    void setSendToDisconnectedPeers(boolean newSendtoDisconnectedPeers) {
        // no-op
    }

    /**
     * Get the LatencyChainManager. Use this to configure any latency chain listeners
     *
     * @return the configured LatencyChainManager
     */
    @Deprecated
    public LatencyChainManager getLatencyChainManager() {
        return latencyChainManager;
    }


    /**
     * Replaces the default LatencyChainManager with the user supplied instance
     *
     * @param latencyChainManager The LatencyChainManager to use
     */
    @Deprecated
    public void setLatencyChainManager(LatencyChainManager latencyChainManager) {
        this.latencyChainManager = latencyChainManager;
    }

    /**
     * Get the JMXManager.
     *
     * @return the JMXManager interface
     */
    @Deprecated
    public JMXManager getJmxManager() {
        return jmxManager;
    }

    /**
     * Set the JMXManager.
     *
     * @param jmxManager The JMXManager to use
     */
    @Deprecated
    public void setJmxManager(JMXManager jmxManager) {
        this.jmxManager = jmxManager;
    }


    /**
     * Set the pattern manager for this datasource.
     *
     * @param patternManager The PatternManager to use
     */
    @Deprecated
    void setPatternManager(PatternManager patternManager) {
        this.patternManager = patternManager;
    }

    /**
     * Get the configured PatternManager
     *
     * @return the PatternManager for this DataSource
     */
    @Deprecated
    public PatternManager getPatternManager() {
        return patternManager;
    }

    /**
     * Stop the DS
     */
    @Deprecated
    public void stop() {
        // The steps run in this order: JMX is stopped, timers are cancelled, the listener is
        // closed and awaited, peers are terminated, and loggers are closed last so that the
        // earlier steps can still log.
        shouldBeUp = false;

        if (jmxManager != null) {
            jmxManager.unRegisterAllMBeans();
            try {
                jmxManager.stop();
            } catch (IOException ioe) {
                log(Level.WARNING, "Failed to stop JMX connector");
            }
        }

        // getAllTimers may return null entries, which are skipped.
        for (Timer next : getAllTimers()) {
            if (next != null) {
                next.cancel();
            }
        }

        // This call blocks until the listening thread has finished.
        setStatusDown();

        for (Peer peer : peers) {
            // Peers are terminated only after the listener has stopped, so no new connection can
            // be handed to a peer during shutdown.
            peer.terminate();
        }

        stopLoggers();
    }

    private void stopLoggers() {
        //close the packet log file
        if (packetLog != null) {
            // The packet log is closed after its timers were cancelled above.
            packetLog.close();
        }

        //close the datafeed event logger
        for (Handler handler : logger.getHandlers()) {
            // Only EventLogHandler instances are closed. Any other handler attached to the logger
            // is left open.
            if (handler instanceof EventLogHandler) {
                handler.close();
            }
        }
    }

    /**
     * Close the server socket and wait until the listening thread has finished. Has no effect if
     * the DataSource is not listening
     */
    @Deprecated
    void setStatusDown() {
        // This flag is cleared before the socket is closed below. The accept() that the close
        // interrupts then lands in listenLoop's catch, and the while test already sees false and
        // exits. If the order were reversed, the loop could call accept() again on a closed
        // socket.
        shouldBeUp = false;

        synchronized (listeningLock) {
            // When not listening, the socket is left as it is and nothing waits. The shouldBeUp
            // flag has still been cleared.
            if (!listening) {
                log(Level.INFO, "setStatusDown: No action to take as DataSource {0} does not accept connections", name);
                return;
            }

            log(Level.INFO, "Closing ServerSocket on DataSource {0}", name);
            SocketUtils.closeQuietly(listeningSocket);

            // The loop guards against spurious wakeups. Interrupts are swallowed, so this returns
            // only after run()'s finally block has set listening to false. wait() releases
            // listeningLock, which lets that finally block enter the same lock.
            while (listening) {
                try {
                    // This wait ends when run()'s finally block calls notifyAll on listeningLock.
                    listeningLock.wait();
                } catch (final InterruptedException ignored) {
                }
            }
            log(Level.INFO, "setStatusDown successful on DataSource {0}", name);
        }
    }

    /**
     * Open the server socket. Has no effect if no listening port is configured or the DataSource
     * is already listening
     */
    @Deprecated
    void setStatusUp() {
        shouldBeUp = true;
        // With neither port configured, only shouldBeUp changes.
        if (isSSLSocket() || isPlainOldSocket()) {
            synchronized (listeningLock) {
                if (listening) {
                    log(Level.INFO, "setStatusUP: No action to take as DataSource {0} is up", name);
                    return;
                }

                log(Level.INFO, "Opening ServerSocket on DataSource {0}", name);
                // The socket is created and the thread started while holding listeningLock, so a
                // concurrent setStatusDown cannot observe listening as true before the thread
                // exists.
                createStandardSinkSocket();
                log(Level.INFO, "setStatusUp successfully opened ServerSocket on DataSource {0}", name);

                startReadThread();
            }
        }
    }

    /**
     * This collects timers from peers, event log handlers, the packet log and both send managers,
     * so that stop can cancel them all.
     */
    private List<Timer> getAllTimers() {
        List<Timer> childTimers = new ArrayList<Timer>();

        // Get the timers of all the peers
        for (final Peer peer : peers) {
            childTimers.addAll(peer.getAllTimers());
        }

        // Get the timers of the event log handlers
        for (Handler handler : logger.getHandlers()) {
            if (handler instanceof EventLogHandler) {
                // Event log handlers may own timers, and these are cancelled with the rest in
                // stop.
                childTimers.addAll(((EventLogHandler) handler).getAllTimers());
            }
        }
        if (packetLog != null) {
            childTimers.addAll(packetLog.getAllTimers());
        }
        if (sendManager != null) {
            // Both managers are checked because sendManager may be a custom manager distinct from
            // sendDirect.
            childTimers.addAll(sendManager.getAllTimers());
        }
        if (sendDirect != null) {
            childTimers.addAll(sendDirect.getAllTimers());
        }

        return childTimers;
    }

    /**
     * Is the DataSource running, i.e. is its listening thread alive or is any peer up.
     *
     * @return true if the DataSource is running, false if it is not.
     */
    @Deprecated
    public boolean isRunning() {
        // The DataSource counts as running while the listener thread is alive or while any peer's
        // bit is set in peersUp.
        return (thread != null && thread.isAlive() || peersUp.getBitSet() != 0);
    }

    /**
     * Get the field manager for this data source.
     *
     * @return the field manager
     */
    @Deprecated
    public FieldManager getFieldManager() {
        return fieldManager;
    }

    /**
     * Replace the default field manager.
     *
     * @param fieldManager the field manager to set
     */
    @Deprecated
    public void setFieldManager(FieldManager fieldManager) {
        this.fieldManager = fieldManager;
    }

    /**
     * @return the peers
     */
    @Deprecated
    public List<Peer> getPeers() {
        // The live list is returned, and RequestDiscardOperations holds the same list.
        return peers;
    }

    /**
     * @return the dsDiscardListener
     */
    @Deprecated
    public DSDiscardListener getDsDiscardListener() {
        return dsDiscardListener;
    }

    /**
     * @return the dsMessageListener
     */
    @Deprecated
    public DSMessageListener getDsMessageListener() {
        return dsMessageListener;
    }

    /**
     * @return the dsNoDataListener
     */
    @Deprecated
    public DSNoDataListener getDsNoDataListener() {
        return dsNoDataListener;
    }

    /**
     * @return the dsRequestListener
     */
    @Deprecated
    public DSRequestListener getDsRequestListener() {
        return dsRequestListener;
    }

    /**
     * @return the dsStatusListener
     */
    @Deprecated
    public DSStatusListener getDsStatusListener() {
        return dsStatusListener;
    }

    /**
     * @return the dsUpdateListener
     */
    @Deprecated
    public DSUpdateListener getDsUpdateListener() {
        return dsUpdateListener;
    }

    /**
     * peersUp keeps one bit per peer number, and isRunning tests whether any bit is set.
     */
    void setPeerUp(int peerNumber) {
        this.peersUp.set(peerNumber);
    }

    /**
     * This clears the peer's bit. isRunning then depends on the remaining bits and the listener
     * thread.
     */
    void setPeerDown(int peerNumber) {
        this.peersUp.clear(peerNumber);
    }

}
