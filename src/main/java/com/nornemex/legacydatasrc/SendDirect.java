package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSPacket;

import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * This class represents the default data source strategy for sending packets to
 * remote peers. By default this class will attempt to send packets to peers
 * even if their connection is down.
 */
@Deprecated public class SendDirect implements DSSendManager {

    private LegacyDataSource dataSource;
    private boolean attemptSendToDisconnectedPeers = true;
    
    /**
     * @param dataSource the enclosing data source 
     * @param attemptSendToDisconnectedPeers whether packets are also sent to peers that are down
     */
    @Deprecated public SendDirect(LegacyDataSource dataSource, boolean attemptSendToDisconnectedPeers) {
        this.dataSource = dataSource;
        this.attemptSendToDisconnectedPeers = attemptSendToDisconnectedPeers;
    }

    /**
     * @param dataSource the enclosing data source 
     */
    @Deprecated public SendDirect(LegacyDataSource dataSource) {
        this(dataSource, true);
    }
    
    @Deprecated public boolean isAttemptSendsToDisconnectedPeers() {
        return attemptSendToDisconnectedPeers;
    }
    
    @Deprecated public void setAttemptSendsToDisconnectedPeers(boolean newAttemptSendToDisconnectedPeers) {
        this.attemptSendToDisconnectedPeers = newAttemptSendToDisconnectedPeers;
    }

    @Override
    @Deprecated public void send(DSPacket packet) {
        for(Peer peer: dataSource.getPeers()) {
            if(!attemptSendToDisconnectedPeers && !peer.isUp()) {
                continue;
            }
            peer.send(packet);
        }
    }
    

    @Override
    @Deprecated public List<Timer> getAllTimers() {
        return Collections.emptyList();
    }

}
