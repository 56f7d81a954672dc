/*
 * Holds an immutable pairing of a peer with its status, and translates legacy connect and
 * disconnect message codes into peer statuses.
 */
package com.nornemex.datasource.internal;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.PeerStatus;
import com.nornemex.datasource.PeerStatusEvent;
import com.nornemex.legacydatasrc.DSMessageListener;

/**
 * Both fields are final and set only in the constructor, so an instance never changes after
 * creation.
 */
class PeerStatusEventImpl implements PeerStatusEvent {
    private final Peer peer;
    private final PeerStatus status;
    
    PeerStatusEventImpl(Peer peer, PeerStatus status) {
        super();
        this.peer = peer;
        this.status = status;
    }

    @Override
    public Peer getPeer() {
        return peer;
    }

    @Override
    public PeerStatus getPeerStatus() {
        return status;
    }
    
    @Override
    public String toString() {
        return "PeerStatusEvent{" + peer +","+status+"}";
    }
    
    /**
     * A code other than connect or disconnect falls through the switch and yields null, so callers
     * must check for null.
     */
    public static PeerStatus statusForMessageTypeCode(int messageType) {
        switch (messageType) {
            case DSMessageListener.DS_MSG_CONNECT:
                return PeerStatus.UP;
            case DSMessageListener.DS_MSG_DISCONNECT:
                return PeerStatus.DOWN;
        }
        return null;
    }
}
