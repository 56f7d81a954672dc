package com.nornemex.datasource.internal;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.PeerStatus;
import com.nornemex.datasource.PeerStatusEvent;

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
    
    public static PeerStatus statusForMessageTypeCode(int messageType) {
        switch (messageType) {
            case 256:
                return PeerStatus.UP;
            case 512:
                return PeerStatus.DOWN;
        }
        return null;
    }
}
