/*
 * Manages one link to a remote data-source peer, either by dialling a list of destinations or by
 * adopting a socket passed to acceptConnection, and then runs a single background thread that
 * reads framed packets and hands them to the owning data source. connect or acceptConnection
 * starts the thread. disconnect closes the socket to unblock its reads, then waits on
 * terminationLock until the thread marks itself terminated. After the handshake, outgoing packets
 * go through the message queue once initialise gives it the stream, while handshake packets are
 * written directly. Each packet sent or received updates the peer monitor and the packet log,
 * whose reusable log entries carry the remote id and address.
 */
package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSData;
import com.nornemex.datasrc.interfaces.DSSerializable;
import com.nornemex.legacydatasrc.logging.packet.NullPacketLogImpl;
import com.nornemex.legacydatasrc.logging.packet.PacketLog;
import com.nornemex.legacydatasrc.logging.packet.PacketLogEntry;
import com.nornemex.legacydatasrc.monitoring.CountingOutputStream;
import com.nornemex.legacydatasrc.monitoring.Monitorable;
import com.nornemex.legacydatasrc.monitoring.MonitorableContainer;
import com.nornemex.legacydatasrc.util.CountingInputStream;
import com.nornemex.legacydatasrc.util.SocketUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@Deprecated
public class Peer implements MonitorableContainer, TimerEnumerator {

	private static final int INFINITY = 0;
	/**
	 * Address recorded in packet-log entries when the peer's host name cannot be resolved.
	 */
	private static final byte[] EMPTY_IP_ADDRESS = new byte[]{0, 0, 0, 0};

	private final LegacyDataSource dataSource;
    private final int peerNumber;
    private final PeerInfo local;
    private final PeerInfo remote;
    /**
     * Outbound targets that connectOut tries in turn. A non-empty list also makes this peer refuse
     * inbound connections. The copy-on-write list lets addDestination run while the peer thread
     * iterates over it.
     */
    private final List<InetSocketAddress> destinations = new CopyOnWriteArrayList<InetSocketAddress>();
    private final Logger logger;
    private final PeerMonitor peerMonitor;
    private final MessageQueue messageQueue;
    private final SentPacketCategoriser packetCategoriser;
    /**
     * Reused for every logged packet and changed in place, so it is only filled and written while
     * holding the packetLog monitor.
     */
    private final PacketLogEntry incomingLogEntry = new PacketLogEntry();
    private final PacketLogEntry outgoingLogEntry = new PacketLogEntry();

    private boolean isSSL = false;
    private boolean enableTCPNoDelay = false;

    /**
     * When true, an inbound connection from the expected remote id is accepted even though the
     * current socket is still open.
     */
    private boolean ejectExistingConnection = true;

    private PacketLog packetLog = new NullPacketLogImpl();

    /**
     * parseHeartbeat swaps this for a HeartbeatImpl once the remote advertises a period.
     * sendInitialHeartbeat sends nothing while it is still the null implementation.
     */
    private Heartbeat heartbeat = new HeartbeatNullImpl();

    private final Object terminationLock = new Object();
    /**
     * Starts true so the first startPeerThread launches a thread. The thread sets it back to true
     * and notifies waiters on exit, so at most one peer thread runs at a time.
     */
    private boolean terminated = true;

    /**
     * True when connected to a remote peer
     */
    private volatile boolean connected = false;

    /**
     * The socket to the remote peer
     */
    private volatile Socket socket;

    /**
     * Set to true when we want to be connected to the remote peer
     */
    private volatile boolean shouldBeConnected = false;

    /**
     * Set to true when we want to accept connections from the remote peer
     */
    private volatile boolean shouldAcceptConnections = false;

    /**
     * setupNewSocket replaces these for each new socket, wrapping the socket streams in byte
     * counters that feed the monitor.
     */
    private DataInputStream in;
    private DataOutputStream out;
    /**
     * Host name of the current remote end, used in log messages and resolved for packet-log
     * entries.
     */
    private volatile String address;
    private volatile int port;

	@Deprecated
	public void setSsl( boolean enable ) {
		isSSL = enable;
	}

	@Deprecated
	public void setFlags( String flagString ) {
		local.setFlags( flagString );
	}

	@Deprecated
	public String getAddress() {
		return address;
	}

	@Deprecated
	public int getFlags() {
		return local.getFlags();
	}

	@Deprecated
	public void setMsgQueueSize( int size ) {
		messageQueue.setMaxQueueSize( size );
	}

	@Deprecated
	public void setEnableTCPNoDelay( boolean enable ) {
		enableTCPNoDelay = enable;
	}


	/**
     * @param dataSource the data source
     * @param num peer number
	 */
	@Deprecated
	public Peer( LegacyDataSource dataSource, int num ) {
		this.dataSource = dataSource;
		peerNumber = num;

		local = new PeerInfo( dataSource.getName() );
		remote = new PeerInfo( "src-" + num );
		logger = dataSource.getLogger();

		// Created without a stream. initialise gives it the socket's output stream only after the
		// handshake, so nothing queued by send is written before then.
		messageQueue = new MessageQueue( null, MessageQueue.DEFAULT_QUEUE_SIZE, num, packetLog, logger );
		messageQueue.setOutputStream( null );

        peerMonitor = new PeerMonitor( peerNumber, messageQueue, logger );

		// Counts each sent packet under the monitor attribute named by its category, or logs the
		// packet's bytes in hex when it cannot be categorised.
		packetCategoriser = new SentPacketCategoriser() {
			@Override
			public void categorisedAs( String monitorableAttributePrefix ) {
				peerMonitor.getPeerStatsMonitorableContainer().getWrittenMonitorableAttribute( monitorableAttributePrefix ).incrementBy( 1 );
			}

			@Override
			public void categorisationFailed( byte[] bytes ) {
				log( Level.WARNING, "not including last sent packet in monitoring stats because unable to categorise it. message = ({0})", toHexString( bytes ) );
			}
		};
	}

	/**
	 * Connect to the peer and begin receiving messages from the remote peer.
	 * 
	 * Call this method to make an outgoing peer connection.
	 */
	@Deprecated
	public void connect() {
        // Accepting is enabled even with no destinations, so a peer with an empty list waits for
        // acceptConnection instead of dialling.
        shouldAcceptConnections = true;
        if(!destinations.isEmpty()) {
            shouldBeConnected = true;
            startPeerThread();
        }
	}

	private void startPeerThread() {
		// Checking and clearing terminated under the lock stops connect and acceptConnection from
		// starting a second thread while one is running.
		synchronized(terminationLock) {
			if( terminated ) {
				terminated = false;
				new Thread( new PeerThread(), "datasource.peer (" + peerNumber + ")" ).start();
			}
		}
	}

    /**
     * Disconnect from the peer and stop receiving messages from the remote peer.
     */
    @Deprecated
    public void disconnect() {
        shouldAcceptConnections = false;
        shouldBeConnected = false;
        log( Level.INFO, "Peer {0} is disconnecting" , local.getId());
        // Close stream and socket
        messageQueue.shutdown();
        // Closing the socket makes a read blocked in listenLoop throw. The peer thread then leaves
        // its loop because shouldBeConnected is now false, which lets the wait below finish.
        SocketUtils.closeQuietly( socket );
        log( Level.INFO, "Closed socket of peer id {0}" , local.getId());
        //Will gain lock once thread has stopped
        waitUntilTerminated();
        log( Level.INFO, "Peer socket of peer id {0} is no longer listening" , local.getId());
    }

    /**
     * Disconnect from the peer and terminate all worker threads
     */
    @Deprecated
    public void terminate() {
        disconnect();
        messageQueue.terminate();
    }

    /**
     * Blocks until the peer thread's finally block sets terminated and calls notifyAll, and
     * returns at once if no thread is running. An interrupt is swallowed and the wait resumes.
     */
    private void waitUntilTerminated() {
        synchronized( terminationLock ) {
            while( !terminated ) {
                try {
                    terminationLock.wait();
                } catch (InterruptedException notInterrupted) {
                    //Shouldn't happen
                }
            }
        }
    }


    /**
	 * Peer.canAcceptConnection is called to query whether  
	 * a peer connection request can be accepted. The peer
	 * is usually busy when it is already connected to the  
	 * remote peer.
	 * 
	 * @param peerInfo Details of connecting peer.
	 * @return true if the peer can accept the incoming peer connection.
	 */
	@Deprecated
	public boolean canAcceptConnection( PeerInfo peerInfo ) {
        // Inbound connections are only considered while the destination list is empty. Example:
        // with remote id 7 expected, a caller offering id 7 while the old socket is still open is
        // accepted only when ejectExistingConnection is true.
        if(destinations.isEmpty()) {
            return shouldAcceptConnections && remote.getId() == peerInfo.getId() && (socket == null || socket.isClosed() || ejectExistingConnection);
        }
        else {
            log( Level.INFO, "Rejecting inbound peer {0} as this peer id {1} is configured for outbound connections" , peerInfo, local.getId());
            return false;
        }
	}

    /**
     * The index of the peer in the peers list.
     * 
     * @return the peer number.
     */
    @Deprecated
    public int getPeerNumber() {
        return peerNumber;
    }

    /**
	 * Peer.acceptConnection accepts an inbound peer connection.
	 * The pending peer reference provides the socket on which
	 * to send/receive messages from the peer, as well as the
	 * peer information of the remote peer.
	 * 
	 * @param pendingPeer the inbound peer connection
	 * @throws IOException if the socket cannot be set up
	 */
	@Deprecated
	public void acceptConnection( PendingPeer pendingPeer ) throws IOException {
        // disconnect waits for any running peer thread to exit first, so the old thread never
        // reads from the new socket.
        disconnect();
		socket = pendingPeer.getSocket();
		address = socket.getInetAddress().getHostName();
		port = socket.getPort();

        // setupNewSocket sends the local DSInfo. initialise then logs the handshake message the
        // pending peer already read and marks the peer up.
        setupNewSocket();
        initialise(pendingPeer);

        shouldAcceptConnections = true;
        shouldBeConnected = true;
        // With no destinations, as canAcceptConnection requires, connectOut returns at once and
        // the new thread goes straight to listenLoop on this socket.
        startPeerThread();
	}

    /**
     * The local DSInfo is written with sendNoQueue because the message queue has no output stream
     * until initialise runs. Packet logging is set up first, so this handshake packet is logged
     * with the current remote id and address.
     */
    private void setupNewSocket() throws IOException {
        if( enableTCPNoDelay ) {
			socket.setTcpNoDelay( true );
		}
        in = new DataInputStream( new CountingInputStream(socket.getInputStream(),
                peerMonitor.getBytesReadMonitorAttribute()));
		
		out = new DataOutputStream( new CountingOutputStream(socket.getOutputStream(),
                peerMonitor.getBytesSentMonitorAttribute()));
        peerMonitor.updateConnectionInformation(socket);


        setupPacketLogging();

        sendNoQueue( new DSInfo( local.getName(), local.getType(), local.getFlags(), local.getId() ) );
    }

    private void setupPacketLogging() {
        incomingLogEntry.setDir( (byte)'<' );
		outgoingLogEntry.setDir( (byte)'>' );
        incomingLogEntry.setId( remote.getId() );
		outgoingLogEntry.setId( remote.getId() );
		incomingLogEntry.setNum( peerNumber );
		outgoingLogEntry.setNum( peerNumber );

        // Resolved from the host name in address, falling back to EMPTY_IP_ADDRESS when the lookup
        // fails.
        byte[] ip = getIpAddress();
        incomingLogEntry.setAddress( ip );
        outgoingLogEntry.setAddress( ip );

        // The queue logs with the same outgoing entry, so queued and direct sends share one id,
        // number and address.
        messageQueue.setPacketLog(packetLog, outgoingLogEntry);
    }

    private byte[] getIpAddress() {
        try {
            return InetAddress.getByName( address ).getAddress();
        } catch (UnknownHostException e) {
            return EMPTY_IP_ADDRESS;
        }
    }

    /**
     * Add a destination address to connect to. Used to make outgoing connections.
     * @param pair an InetSocketAddress
     */
    @Deprecated
    public void addDestination( InetSocketAddress pair ) {
		// kept as configured, so that a host given as an address is dialled and checked as that address
		destinations.add( InetSocketAddress.createUnresolved( pair.getHostString(), pair.getPort() ) );

        // The monitor records the address as given, its port, and its resolved IP text, or an
        // empty string when the pair was never resolved.
        peerMonitor.getConfiguredAddressesMonitorAttribute().addValue(pair.getHostName());
        peerMonitor.getConfiguredPortsMonitorAttribute().addValue(pair.getPort());
        String ipAddress = pair.isUnresolved() ? "" : pair.getAddress().getHostAddress();
        peerMonitor.getConfiguredIpAddressesMonitorAttribute().addValue(ipAddress);
	}


	/**
	 * Order matters here. The heartbeat timeout starts and the remote details are copied before
	 * the data source hears the peer is up. The queue gets its stream only after the initial
	 * heartbeat is written directly, so that heartbeat goes out before any queued packet.
	 */
	private void initialise( PendingPeer pendingPeer ) {
        writeIncomingMessageToPacketLog(DSInfo.DS_PEERINFO, pendingPeer.getMessage());

        heartbeat.startHeartbeatTimeout();

		setRemote( pendingPeer.getPeerInfo() );

		dataSource.setPeerUp(peerNumber);

        sendInitialHeartbeat();

		// Assign stream for sending queued packets
        messageQueue.setOutputStream( out );

		setConnectedState( true );
		
		// 256: peer up message class
		dataSource.receiveMessage( peerNumber, DSMessageListener.DS_MSG_CONNECT, remote.getId(), remote.getName() );
		
		logAndAddToRecentEvents( Level.INFO, "Connected to peer {0} on {1}:{2}" , remote.getId(), address, port );
	}

    private void sendInitialHeartbeat() {
        if(heartbeat instanceof HeartbeatNullImpl) {
            return;
        }
        long heartbeatTime = heartbeat.getHeartbeatTime();
        // Heartbeat times are held in milliseconds but sent in seconds, and -1 passes through
        // unchanged. Example: 30000 ms goes out as 30.
        if (heartbeatTime != -1) {
            heartbeatTime = heartbeatTime/1000; // convert to seconds
        }

        sendNoQueue( new DSHeartbeat( (short) heartbeatTime ) );
    }

    /**
     * Cycles round-robin through destinations until one connects and completes the handshake, or
     * until shouldBeConnected turns false. It returns immediately, without touching the socket,
     * when there are no destinations.
     */
    private void connectOut() {
        if( destinations.isEmpty() ) {
            log(Level.INFO,"No destinations. Exiting...");
            return;
        }
        
        int current = 0;
        int reconnectionCount = 0;
        int reconnectionCountMax = 10;
        // Seconds slept between attempts. It doubles after every ten full passes over the list, up
        // to reconnectionDelayMax.
        int reconnectionDelay = 1;
        int reconnectionDelayMax = 32;

        while(shouldBeConnected) {
            InetSocketAddress inet = destinations.get(current++);
            address = inet.getHostName();
            port = inet.getPort();

            try {
                logAndAddToRecentEvents( Level.INFO, "Connecting to peer {0} on {1}:{2}" , remote.getId(), address, port );

                socket = isSSL ? SSLSocketFactory.getDefault().createSocket() : new Socket();
                if( isSSL ) {
                    // check the peer's certificate against the host name or address it is dialled by
                    SSLParameters sslParameters = ((SSLSocket) socket).getSSLParameters();
                    sslParameters.setEndpointIdentificationAlgorithm( "HTTPS" );
                    ((SSLSocket) socket).setSSLParameters( sslParameters );
                }
                socket.setReuseAddress(true);
                socket.connect(new InetSocketAddress(address, port));

                logAndAddToRecentEvents( Level.INFO, "Connected to peer socket on {0}" , SocketUtils.getSocketInfo(socket, isSSL));

                setupNewSocket();

                PendingPeer pendingPeer = new PendingPeer( socket, logger );
                // The handshake read is bounded by the data source's connection timeout. Either
                // way the timeout is then reset to 0, meaning none, so listenLoop's reads block
                // indefinitely.
                socket.setSoTimeout(dataSource.getPeerConnectionTimeout());

                if(!pendingPeer.readPending()) {
                    socket.setSoTimeout(0);
                    throw new IOException("Failed to negotiate peer connection on socket " + SocketUtils.getSocketInfo(socket, isSSL) + " - unrecognised protocol / aborted connection");
                }

                socket.setSoTimeout(0);

                initialise(pendingPeer);
                // Success leaves the loop and skips the sleep below.
                break;
            }
            catch (Exception e) {
                // Any failure, including a rejected handshake, closes this socket, and the next
                // pass tries the following destination.
                SocketUtils.closeQuietly(socket);
                peerMonitor.getFailedConnectionCountMonitorAttribute().incrementBy( 1 );
                logThrowable( Level.INFO, "Exception caught in peer " + remote.getId() + " while reconnecting.", e );
                logAndAddToRecentEvents(Level.INFO,"Failed connecting to peer {0} on {1}:{2}. Exception : {3}" , remote.getId(), address, port, e);
            }
            
            //Once we have iterated over the last on our list go back to zero
            if(current == destinations.size()){
                // Worked backoff with two destinations: each failed attempt is followed by a 1 s
                // sleep until the twentieth attempt completes the tenth pass. From there sleeps
                // are 2 s, then 4, 8, 16 and 32 s after each further ten passes. The delay stays
                // at 32 because doubling only happens below the maximum.
                reconnectionCount++;
                if(reconnectionCount == reconnectionCountMax){
                    if(reconnectionDelay < reconnectionDelayMax){

                        reconnectionCount = 0;
                        reconnectionDelay = reconnectionDelay*2;
                    }
                }
                current = 0;
            }
            
            try{
                Thread.sleep(reconnectionDelay*1000);
            }
            catch (Exception ignore) {
            }
        }
    }

    /**
     * Determines if a connection is established with a peer.
     * @return true if connected to the peer.
     */
    @Deprecated
    public boolean isUp() {
		return connected;
	}

	private class PeerThread implements Runnable {
		
		@Override
		public void run() {
            try {
                log( Level.INFO, "Starting Peer thread" );

                connectOut();
                // The panic timeout starts only once connectOut returns, and handleMessage
                // restarts it on each received packet.
                heartbeat.startPanicTimeout();
                listenLoop();
                // Reached when shouldBeConnected goes false or, with no destinations, when the
                // link is lost. It reports the peer down before the thread ends.
                close();
            } finally {
                // Runs even when the loop throws, so waitUntilTerminated never waits on a thread
                // that has already gone.
                synchronized( terminationLock ) {
                    terminated = true;
                    terminationLock.notifyAll();
                }
            }
		}
    }

    
	private void listenLoop() {
        while(shouldBeConnected) {
            try {
                // Frame header: a 16-bit type, then a 16-bit length whose top bit signals that a
                // second 16-bit word of length follows.
                int type = in.readShort();
                int length = in.readShort();
                // Example: length word 0x8001 followed by 0x0002 gives (0x0001 << 16) | 0x0002 =
                // 65538. readShort sign-extends, so the masks keep only the 15 and 16 bits that
                // carry the length.
                if ((length & 0x8000) != 0) {
                    length &= 0x7fff;
                    length <<= 16;
                    int next = in.readShort();
                    next &= 0xffff;
                    length |= next;
                }

                // Type 0 is treated as the link going away. An inbound-only peer stops, while one
                // with destinations closes and dials again.
                if (type == 0) {
                    logAndAddToRecentEvents( Level.INFO, "Lost connection to peer {0} on {1}:{2}" , remote.getId(), address, port );
                    writeOutgoingMessageToPacketLog( type, null, false );
                    if(destinations.isEmpty()) {
                        break;
                    }
                    //Attempt to reconnect here(actually goes through the addresses in the list)
                    close();
                    connectOut();
                    continue;
                }


                // Zero-length frames carry no body and are not passed on.
                if (length > 0) {
                    byte[] message = readMessage(length);
                    handleMessage( message, type );
                }
            }
            catch (IOException e) {
                String message = "Exception caught in peer " + remote.getId();
                if (e instanceof EOFException) {
                    message += " caused by remote closure";
                }

                logThrowable( Level.INFO, message, e );
                logAndAddToRecentEvents( Level.INFO, "Lost connection to peer {0} on {1}:{2} caused by IOException/Port Closed" , remote.getId(), address, port );
                writeOutgoingMessageToPacketLog( 0, null);

                if(destinations.isEmpty()) {
                    break;
                }

                //Attempt to reconnect here(actually goes through the addresses in the list)
                close();
                connectOut();
            }
            catch (Throwable t) {
                logThrowable( Level.WARNING, "Undeclared Exception caught in peer " + remote.getId() + " thread: continuing ..." , t);
                writeOutgoingMessageToPacketLog( 0, null);
            }

        }
	}


	/**
	 * Starts with at most 32768 bytes and, each time the buffer fills, doubles it up to length. A
	 * large declared length is therefore only allocated as data actually arrives. Example: length
	 * 100000 reads into 32768, then 65536, then 100000 bytes. readFully throws EOFException if the
	 * stream ends early.
	 */
	private byte[] readMessage( int length ) throws IOException {
		byte[] message = new byte[Math.min( length, 0x8000 )];
		int read = 0;
		while( read < length ) {
			if( read == message.length ) {
				message = Arrays.copyOf( message, (int) Math.min( (long) length, (long) message.length * 2 ) );
			}
			in.readFully( message, read, message.length - read );
			read = message.length;
		}
		return message;
	}

	private void writeOutgoingMessageToPacketLog( int type, byte[] message, boolean writeLength ) {
		writeMessageToPacketLog( outgoingLogEntry, type, message, writeLength );
	}

	private void writeOutgoingMessageToPacketLog( int type, byte[] message ) {
		writeOutgoingMessageToPacketLog( type, message, true );
	}

	private void writeIncomingMessageToPacketLog( int type, byte[] message, boolean writeLength ) {
		writeMessageToPacketLog( incomingLogEntry, type, message, writeLength );
	}

	private void writeIncomingMessageToPacketLog( int type, byte[] message ) {
		writeIncomingMessageToPacketLog( type, message, true );
	}

	/**
	 * The shared entry is filled and written under the packetLog monitor, so incoming and outgoing
	 * writers never mix fields. With writeLength false the entry keeps whatever length it last
	 * held.
	 */
	private void writeMessageToPacketLog( PacketLogEntry packetLogEntry, int type, byte[] message, boolean writeLength ) {
		try {
            synchronized( packetLog ) {
                packetLogEntry.setTime( System.currentTimeMillis() );
                packetLogEntry.setType( (short)type );
                if( writeLength )
                    packetLogEntry.setLength( message == null ? 0 : message.length );
                packetLog.write( packetLogEntry );
                if( message != null ) {
                    packetLog.write( message );
                }
                packetLog.flush();
            }
		} catch( java.io.IOException e ) {
			logThrowable (Level.WARNING, "Error writing packet log" , e);
		}
	}

	
	/**
	 * The packet is logged and counted before dispatch. A handler failure, including one in a
	 * data-source callback, is logged and swallowed so one bad packet does not end the listen
	 * loop.
	 */
	private void handleMessage( byte[] message, int type ) {
		writeIncomingMessageToPacketLog(type, message );
		peerMonitor.monitorReceivedPacket( message, type );

		try {
            heartbeat.startPanicTimeout();

			switch( type ) {
				case MessageType.DS_SUBJREQ:
					parseRequest( message );
					break;
                case MessageType.DS_SUBJDSC:
                    parseDiscard( message );
                    break;
				case MessageType.DS_DATAUPDATE:
					parseUpdate( message );
					break;
				case MessageType.DS_DATAUPDATE2:
					parseUpdate2( message );
					break;
				case MessageType.DS_NODATA:
					parseNoData( message );
					break;
				case MessageType.DS_PEERINFO:
					parseInfo( message );
					break;
				case MessageType.DS_HEARTBEAT:
					parseHeartbeat( message );
					break;
				case MessageType.DS_STATUS:
					parseStatus( message );
					break;
				default:
					log( Level.SEVERE, "Peer {0} Received Unknown Broadcast" , remote.getId());
					break;
			}
		} catch( Throwable e ) {
			logThrowable( Level.WARNING, "Undeclared Exception caught in peer thread (probably in user code) - ignoring and attempting to continue" , e);
		}
	}


	private void parseRequest( byte[] message ) {
		DSRequest dsReq = new DSRequest( dataSource, message );
		dataSource.receiveRequest( peerNumber, dsReq.getSubjects() );
	}

    private void parseDiscard( byte[] message ) {
		DSDiscard dsDis = new DSDiscard( dataSource, message );
		dataSource.receiveDiscard( peerNumber, dsDis.getSubjects() );
	}

	private void parseUpdate( byte[] message ) {
		DSData dsData = new DSDataImpl( dataSource, message, false );
        dataSource.receiveUpdate( peerNumber, dsData );
	}

	private void parseUpdate2( byte[] message ) {
		DSData dsData = new DSDataImpl( dataSource, message, true );
        dataSource.receiveUpdate( peerNumber, dsData );
	}
	
	private void parseNoData( byte[] message ) {
        DSData dsData = new DSDataImpl(  dataSource, message, false );
        dataSource.receiveNoData(peerNumber, dsData.getSubject(), dsData.getFlags());
	}
	
	private void parseInfo( byte[] message ) {
		DSInfo dsInfo = new DSInfo( message );
		// Only message-type info received after the handshake is forwarded; anything else is
		// logged as unknown.
		if( connected && dsInfo.getType() == StatusOperations.DS_T_MSG ) {
			dataSource.receiveMessage( peerNumber, dsInfo.getFlags(), dsInfo.getVal(), dsInfo.getData() );
		}
		else {
			log( Level.SEVERE, "Peer {0} Received Unknown info message {1} " , remote.getId(), dsInfo);
		}
	}
	
	private void parseHeartbeat( byte[] message ) {
		DSHeartbeat dsHeartbeat = new DSHeartbeat( message );
        int period = dsHeartbeat.getPeriod();
		// Adopts the remote's period only when this side reports no heartbeat time (-1) and the
		// remote sent one. Example: period 30 creates a HeartbeatImpl with 30000 ms and starts its
		// timeout.
		if( heartbeat.getHeartbeatTime() == -1 && period != -1 ) {
            heartbeat = new HeartbeatImpl( this, logger );
			heartbeat.setHeartbeatTime( period * 1000 );
			heartbeat.startHeartbeatTimeout();
		}
    }

	private void parseStatus( byte[] message ) {
		DSStatusImpl status = new DSStatusImpl( dataSource, message );

        dataSource.receiveStatus(peerNumber, status.getSubject(), status.getFlags(), status.getCode(), status.getMessage());
	}
	
	/**
	 * Closes the socket and queue and marks the peer down in the data source on every call. The
	 * disconnect message is sent only while connected is true, so repeated closes report it once.
	 */
	private void close() {
        log( Level.INFO, "Closing Peer for Peer {0}" , peerNumber);

        SocketUtils.closeQuietly( socket );

        messageQueue.shutdown();

        dataSource.setPeerDown(peerNumber);

		if( connected ) {
            log( Level.INFO, "Closing Peer for Peer {0} setting connected status false" , peerNumber);

            setConnectedState(false);

            // 512: peer down message class
            dataSource.receiveMessage( peerNumber, DSMessageListener.DS_MSG_DISCONNECT, remote.getId(), remote.getName() );

            log( Level.INFO, "Closing for Peer {0} sent peer Disconnect message {1} Id {2} Name {3}" , peerNumber, DSMessageListener.DS_MSG_DISCONNECT, remote.getId(), remote.getName());
        }

        heartbeat.cancelTimeouts();
	}

    private void setConnectedState(boolean newState) {
        this.connected = newState;
        peerMonitor.getStateMonitorAttribute().setValue(newState ? "UP" : "DOWN");
        peerMonitor.getLastUpdateTimeMonitorAttribute().setValue(new Date());
    }

    @Deprecated
    static void writeToPacketLog( PacketLogEntry logEntry, byte[] pkt, PacketLog packetLog, Logger logger) {
        try {
            synchronized( packetLog ) {
                logEntry.setTime( System.currentTimeMillis() );
                if( pkt[0] == 0 && pkt[1] == 0 ) {
                    //Padded packet with a 16-bit length
                    logEntry.setType( PacketLogEntry.readShort( pkt, 2 ) );
                    logEntry.setLength( PacketLogEntry.readShort( pkt, 4 ) );
                }
                else {
                    logEntry.setType( PacketLogEntry.readShort( pkt, 0 ) );
                    logEntry.setLength( PacketLogEntry.readInt( pkt, 2 ) & 0x7fffffff );
                }

                packetLog.write( logEntry );
                packetLog.write( pkt, 6, pkt.length - 6 );
                packetLog.flush();
            }

        } catch( IOException e ) {
            logger.log( Level.WARNING, "Unable to write to packet log", e );
        }
    }


    private void sendNoQueue( DSSerializable packet ) {
        byte[] bytes = packet.toBytes();
        monitorSentPacket(bytes);
		try {
            // The two leading zero bytes of a padded packet are dropped, so the wire frame is type
            // plus 16-bit length, as listenLoop reads it.
            if(bytes[0] == 0 && bytes[1] == 0) {
                out.write(bytes, 2, bytes.length - 2);
            }
            else {
                out.write(bytes, 0, bytes.length);
            }
            out.flush();
            Peer.writeToPacketLog( outgoingLogEntry, bytes, packetLog, logger );
		} catch ( IOException e ) {
			logThrowable( Level.WARNING, "Error send no queue on Peer " + remote.getId() , e);
		}
	}


    /**
     * Send the packet to the remote peer.
     *
     * @param packet the packet to send.
     */
    @Deprecated
    public void send( DSSerializable packet ) {
        byte[] bytes = packet.toBytes();
        // Sent bytes are counted when the packet is queued, before the queue writes them.
        monitorSentPacket(bytes);
        messageQueue.addToWriteQueue(bytes);
    }

    @Deprecated
    private void monitorSentPacket(byte[] bytes) {
        peerMonitor.getPeerStatsMonitorableContainer().getBytesWrittenCount().incrementBy( bytes.length );
        packetCategoriser.categorise(bytes);
    }

    @Deprecated
    public void handleReplay( int peerIndex, DSData dsData, Date date ) {
        // Indexes outside the data source's peer range are ignored.
        if( peerIndex >= 0 && peerIndex < dataSource.numberOfPeers() ) {
            dataSource.receiveUpdate( peerIndex, dsData );
        }
    }

    @Deprecated
    public void heartbeatPanic() {

        // A panic while the peer is not meant to be connected only logs.
        if(!shouldBeConnected) {
            log(Level.WARNING, "Peer {0}: Missed heartbeat when down." , remote.getId());
            return;
        }


        log(Level.WARNING, "Peer {0}: Heartbeat failed to get returned in time. Closing the peer connection.", remote.getId());

        // If heartbeat not returned within the configured time then assume peer connection
        // has failed and close the connection. This will then reconnect to the peer.
        messageQueue.shutdown();

        // Close the socket --> this will trigger reconnection
        SocketUtils.closeQuietly( socket );
    }


	/**
	 * Sets peer information about the remote peer.
     * @param newRemote new details of the remote peer
	 */
	@Deprecated
	public void setRemote( PeerInfo newRemote ) {
		// Fields are copied into the existing remote object rather than replacing it. The log
		// entries are updated too, so later packet-log records carry the new id.
		remote.setName( newRemote.getName() );
		remote.setId( newRemote.getId() );
		remote.setFlags( newRemote.getFlags() );
		remote.setType( newRemote.getType() );

        peerMonitor.updateRemotePeerInfo(remote);

		incomingLogEntry.setId( newRemote.getId() );
        outgoingLogEntry.setId( newRemote.getId() );
	}
	
	
	/**
	 * Gets the peer information about the remote peer.
	 * 
	 * @return the remote peer information.
	 */
	@Deprecated
	public PeerInfo getRemote() {
		// Returns a new object, so callers cannot change this peer's remote details through it.
		PeerInfo remoteInfo = new PeerInfo( remote.getName() );
		remoteInfo.setId( remote.getId() );
		remoteInfo.setFlags( remote.getFlags() );
		remoteInfo.setType( remote.getType() );

		return remoteInfo;
	}


	/**
	 * Get the local peer information
	 * 
	 * @return the Peer information
	 */
	@Deprecated
	PeerInfo getLocal() {
		// Returns a new object, so callers cannot change the local details through it.
		PeerInfo localInfo = new PeerInfo( local.getName() );

		localInfo.setId( local.getId() );
		localInfo.setFlags( local.getFlags() );
		localInfo.setType( local.getType() );

		return localInfo;
	}


	/**
	 * Sets the peer information about the local peer.
	 * 
	 * @param newLocal Peer information for the local peer.
	 */
	@Deprecated
	void setLocal( PeerInfo newLocal ) {
		local.setName( newLocal.getName() );
		local.setId( newLocal.getId() );
		local.setFlags( newLocal.getFlags() );
		local.setType( newLocal.getType() );

        peerMonitor.updateLocalPeerInfo(local);
	}
	
	
    @Override
    @Deprecated
    public String toString() {
		StringBuilder result = new StringBuilder("<peer>\n");
		result.append(local.toString());
		result.append(remote.toString());

		for( int i = 0; i < destinations.size(); i++ ) {
			InetSocketAddress inet = destinations.get(i);
			result.append( "<destination address=\"" + inet.getHostName() + "\" port=\"" + inet.getPort() + "\" />\n" );
		}

		result.append("</peer>\n");

		return result.toString();
	}


	@Deprecated
	void addPacketLog( PacketLog packetLog ) {
        this.packetLog = packetLog;
    }


	@Deprecated
	public void addHeartbeat( Heartbeat heartbeat ) {
        this.heartbeat = heartbeat;
	}


	@Deprecated
	public void setEjectExistingConnection( boolean ejectExistingConnection ) {
		this.ejectExistingConnection = ejectExistingConnection;
	}

	/**
	 * Return a Set containing the Monitorable objects that should be exported
     * @return monitorables
	 */
	@Override
	@Deprecated
	public Set<Monitorable> getMonitorables() {
		return peerMonitor.getMonitorables();
	}

    private void log(Level level, String msg, Object ... params) {
        logger.log(level, msg, params);
    }

    private void logThrowable(Level level, String msg, Throwable throwable) {
        logger.log(level, msg, throwable);
    }

    private void logAndAddToRecentEvents(Level level, String msg, Object ... params) {
        logger.log(level, msg, params);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss.SSS");
        // A recent event holds the message with its placeholders filled by MessageFormat, prefixed
        // with a millisecond timestamp. A new SimpleDateFormat per call avoids sharing that
        // non-thread-safe class across threads.
        peerMonitor.getRecentEventsMonitorAttribute().addValue(sdf.format(new Date()) + ": " + MessageFormat.format(msg,params));
    }

	@Deprecated
	public static String toHexString( byte[] msg ) {
		StringBuilder result = new StringBuilder();

		for (byte data : msg) {
			// Integer.toHexString sign-extends negative bytes, so {1, -1} becomes "[1][ffffffff]".
			result.append("[").append(Integer.toHexString(data)).append("]");
		}

		return result.toString();
	}

    @Override
    @Deprecated
    public List<Timer> getAllTimers() {
        // Collects timers from the monitor stats, the packet log and the current heartbeat. A
        // heartbeat that parseHeartbeat installs later contributes its own timers on the next
        // call.
        List<Timer> allTimers = new ArrayList<Timer>();
        allTimers.addAll( peerMonitor.getPeerStatsMonitorableContainer().getAllTimers() );
        allTimers.addAll( packetLog.getAllTimers() );
        allTimers.addAll( heartbeat.getAllTimers() );

        return allTimers;
    }
}
