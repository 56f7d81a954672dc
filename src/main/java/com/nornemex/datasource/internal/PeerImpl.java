/*
 * Represents one remote peer by its index in the legacy peer list. It reads the peer's name from
 * the legacy peer and sends per-peer up or down status through StatusOperations using that index.
 */
package com.nornemex.datasource.internal;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.PeerStatus;
import com.nornemex.legacydatasrc.StatusOperations;

class PeerImpl implements Peer {
    private final StatusOperations statusOps;
    private final int index;
    private final com.nornemex.legacydatasrc.Peer peer;
    /**
     * Starts as DOWN and changes only when InternalDataSource handles an incoming peer message. It
     * is volatile, so readers on other threads see the latest value written by that callback.
     */
    private volatile PeerStatus peerStatus = PeerStatus.DOWN;

    PeerImpl(StatusOperations statusOps, int index, com.nornemex.legacydatasrc.Peer peer) {
        this.statusOps = statusOps;
        this.index = index;
        this.peer = peer;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getName() {
        return peer.getRemote().getName();
    }

    @Override
    public PeerStatus getPeerStatus() {
        return peerStatus;
    }

    @Override
    public void setStatusDown() {
        // Sends this data source's status to the peer without touching peerStatus, which changes
        // only from incoming peer messages.
        statusOps.setStatusDownToPeer(index);
    }

    @Override
    public void setStatusUp() {
        statusOps.setStatusUpToPeer(index);
    }

    @Override
    public String toString() {
        return "Peer{" + index + "," + getName() + "}";
    }

    public void setPeerStatus(PeerStatus status) {
       this.peerStatus = status;
        
    }
}
