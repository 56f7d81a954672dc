/*
 * Reads a framed handshake from an accepted socket and fills a PeerInfo from it. Each frame is a
 * short type, a short length and that many payload bytes. Callers construct the object, call
 * readPending, and then read the name, id, type, flags or raw message, which are set only when
 * readPending returns true.
 */
package com.nornemex.legacydatasrc;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a pending connection with a remote peer
 *
 */
@Deprecated
class PendingPeer {

    /*
      Message type number of a peer info message
    */
    private static final int DS_PEERINFO = 5;

    /**
     * Starts with an empty name and gets its fields only from initInfo.
     */
    private PeerInfo remote;

    private byte[] message;

    private Socket sock;

    private DataInputStream in;

    /**
     * Reference to shared instance of Logger
     */
    private final Logger logger;

    @Deprecated
    public PendingPeer(Socket sock, Logger logger) {
        this.logger = logger;
        this.remote = new PeerInfo("");
        try {
            this.sock = sock;
            // If getting the stream fails, in stays null, so readPending later fails on the lock
            // and returns false.
            this.in = new DataInputStream(sock.getInputStream());
        } catch (Exception e) {
            logger.log(Level.SEVERE,
                    "Error receiving peer connection: {0}", new Object[]{e.getMessage()});
        }
    }

    @Deprecated
    protected String getName() {
        return remote.getName();
    }

    @Deprecated
    protected int getId() {
        return remote.getId();
    }

    @Deprecated
    protected int getType() {
        return remote.getType();
    }

    @Deprecated
    protected int getFlags() {
        return remote.getFlags();
    }

    @Deprecated
    protected Socket getSocket() {
        return sock;
    }

    @Deprecated
    protected boolean readPending() {
        int type = 0, len = 0;
        try {
            while (true) {
                synchronized (in) {
                    type = in.readShort();
                    len = in.readShort();

                    // Zero-length frames are skipped without looking at their type, so the loop
                    // waits for the next header.
                    if (len == 0) {
                        continue;
                    }

                    // A type of zero ends the handshake without reading its payload.
                    if (type == 0) {
                        return false;
                    }

                    // readShort is signed, so a length above 32767 comes back negative and the
                    // array allocation throws, which the catch turns into false.
                    byte[] message = new byte[len];
                    in.readFully(message);

                    if (type == DS_PEERINFO) {
                        parseInfo(len, message);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Exception in readPending", e);
            return false;
        }
    }

    @Deprecated
    protected void parseInfo(int length, byte[] message) {
        DSInfo dsInfo = new DSInfo(message);
        // Keeps the raw payload so getMessage can return it.
        this.message = message;
        initInfo(dsInfo);
    }

    @Deprecated
    protected byte[] getMessage() {
        return message;
    }

    @Deprecated
    protected void initInfo(DSInfo dsInfo) {
        remote.setId(dsInfo.getId());
        remote.setName(dsInfo.getName());
        remote.setFlags(dsInfo.getFlags());
        remote.setType(dsInfo.getType());
    }

    @Deprecated
    public PeerInfo getPeerInfo() {
        return remote;
    }

}
