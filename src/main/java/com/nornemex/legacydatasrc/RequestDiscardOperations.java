/*
 * Tracks, for each subject, which peers have been asked for it and which are sending updates for
 * it, so that requests, discards and incoming traffic from several peers stay consistent. Requests
 * and discards are first collected into one list per peer index. Each list holds only subjects for
 * peers that are up and active, and only where a request or discard is still needed; each
 * non-empty list then goes out as a single DSRequest or DSDiscard. Incoming updates and nodata
 * pass through the two check methods, which update the same per-subject state and decide whether
 * to pass the packet on. Connect and disconnect events either clear a peer from every subject or
 * re-request every known subject from it. All public methods synchronize on the instance because
 * they share subjectMap.
 */
package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSData;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated public class RequestDiscardOperations {
    
    /**
     * Entries are created lazily by getState. They are removed on discard, when a nodata leaves no
     * subscribed peer, and when traffic arrives for a subject no peer is subscribed to.
     */
    private final Map<String, SubjectState> subjectMap = new HashMap<String, SubjectState>();
    
    private final LegacyDataSource dataSource;
    private final List<Peer> peers;
    private final Logger logger;
    
    @Deprecated
    RequestDiscardOperations(LegacyDataSource dataSource, List<Peer> peers) {
        this.dataSource = dataSource;
        this.logger = dataSource.getLogger();
        this.peers = peers;
    }

    /**
     * requestObject sends a DSRequest packet to all peers
     */
    @Deprecated
    public synchronized void requestObject(String subject) {
        requestObjects(new String[] {subject});
    }
    
    /**
     * requestObject sends a DSRequest packet to all peers; the peer index is ignored
     */
    @Deprecated
    public synchronized void requestObject(String subject, int peerIndex) {
        requestObjects(new String[] {subject}, peerIndex);
    }

    /**
     * Even a lookup made for incoming traffic adds an entry for an unknown subject, which is why
     * the rogue-traffic paths remove the entry again.
     */
    private SubjectState getState(String subject) {
        SubjectState state = subjectMap.get(subject);
        if (state == null) {
            state = new SubjectState(subject);
            subjectMap.put(subject, state);
        }
        return state;
    }
    
    
    /**
     * requestObjects sends a DSRequest packet to all peers
     */
    @Deprecated
    public synchronized void requestObjects(String[] subjects) {
        requestSubjects(getSubjectsToRequest(subjects));
    }



    /**
     * Example: with peer 0 up and active, peer 1 down, and subject "a" not yet subscribed
     * anywhere, the result is {0:["a"], 1:[]}.
     */
    private Map<Integer, List<String>> getSubjectsToRequest(String[] subjects) {
        Map<Integer, List<String>> toSubscribe = newSubjectsForPeers();
        for(String subject : subjects) {
            getState(subject); // remembered, so that it is requested when a peer comes up
        }
        for(int peerIndex=0; peerIndex != peers.size(); peerIndex++) {
            Peer peer = peers.get(peerIndex);
            // Peers that already have a bit set for the subject, whether requesting or updating,
            // are skipped so that the same subject is not requested twice.
            if(peer.isUp() && isActive(peer)) {
                for(String subject : subjects) {
                    SubjectState state = getState(subject);
                    if(!state.isSubscribed(peerIndex)) {
                        toSubscribe.get(peerIndex).add(subject);
                    }
                    
                }
            }
        }
        return toSubscribe;
    }
    

    /**
     * Relies on the map holding a list for every index, as newSubjectsForPeers guarantees. The
     * state is marked as requesting before the packet is sent, so a reply that arrives at once
     * already finds the peer subscribed.
     */
    private void requestSubjects(Map<Integer, List<String>> subjectsToRequest) {
        for(int peerIndex=0; peerIndex != peers.size(); peerIndex++) {
            List<String> requestSubjects = subjectsToRequest.get(peerIndex);
            for (String subject : requestSubjects) {
                getState(subject).requesting(peerIndex);
            }
            if(!requestSubjects.isEmpty()) {
                peers.get(peerIndex).send(new DSRequest(dataSource, toArray(requestSubjects)));
            }
        }
    }


    /**
     * Having one empty list per peer index lets callers call get() and add() without null checks.
     */
    private Map<Integer, List<String>> newSubjectsForPeers() {
        Map<Integer, List<String>> result = new HashMap<Integer, List<String>>();
        for(int peerIndex=0; peerIndex != peers.size(); peerIndex++) {
            result.put(peerIndex, new ArrayList<String>());
        }
        return result;
    }
    

    /**
     * A nodata with no subscribed peer is treated as rogue, and the entry that getState may have
     * just created is dropped. Otherwise the sending peer is unsubscribed, and the packet is
     * passed on only when no subscriber is left or flags equals 4. Example: with peers 0 and 1
     * requesting, a nodata from 0 with flags 0 leaves peer 1 subscribed and returns false.
     */
    public synchronized boolean checkIfNoDataShouldbePassed(int peerIndex, String subject, int flags) {
        SubjectState state = getState(subject);
        if(state.noPeersAreSubscribed()) {
            logger.log(Level.WARNING, "Received rogue nodata for subject {0} from peer index {1}", new Object[]{subject,peerIndex});
            subjectMap.remove(subject);
            return false;
        }
        state.unsubscribe(peerIndex);
        if(state.noPeersAreSubscribed() || flags == 4 ) {
            subjectMap.remove(subject);
            return true;
        }
        return false;
    }

    /**
     * An update passes if the peer is subscribed, if the update has flag bit 8192 set, or if the
     * peer is not active. When it passes, the peer moves from the requesting set to the updating
     * set. A dropped update for a subject with no subscribers also removes the map entry.
     */
    public synchronized boolean checkIfUpdateShouldBePassed(int peerIndex, DSData update) {
        SubjectState state = getState(update.getSubject());
        if (state.isSubscribed(peerIndex) || isNonActive(update) || !(isActive(peers.get(peerIndex)))) {
            state.updating(peerIndex);
            return true;
        }
        if (state.noPeersAreSubscribed()) {
            subjectMap.remove(update.getSubject());
            logger.log(Level.WARNING, "Received rogue update for {0} from peer index {1}", new Object[]{update.getSubject(), peerIndex});
        }
        return false;
    }
    
    private boolean isNonActive(DSData update) {
        return (update.getFlags() & 8192) == 8192 ;
    }

    private boolean isActive(Peer peer) {
        // Active means that every bit of PeerInfo.T_ACTIVE is set in the remote peer's type mask.
        return (peer.getRemote().getType() & PeerInfo.T_ACTIVE) == PeerInfo.T_ACTIVE;
    }

    public synchronized void peerChangedState(int peerIndex, int type) {
        switch (type) {
            // Subjects are kept even when no peer remains subscribed, so they are requested again
            // when a peer connects.
            case DSMessageListener.DS_MSG_DISCONNECT :
                for (SubjectState state : subjectMap.values()) {
                    state.unsubscribe(peerIndex);
                }
                break;

            // Every subject in the map goes into one DSRequest to the newly connected active peer,
            // whatever its state with other peers.
            case DSMessageListener.DS_MSG_CONNECT:
                if(isActive(peers.get(peerIndex))) {
                    List<String> subjects = new ArrayList<String>();
                    for (SubjectState state : subjectMap.values()) {
                        subjects.add(state.subject);
                        state.requesting(peerIndex);
                    }
                    if(!subjects.isEmpty()) {
                        peers.get(peerIndex).send(new DSRequest(dataSource, toArray(subjects)));
                    }
                }
                break;

            default:
                logger.log(Level.WARNING, "Received unknown status message from peer index {0} value {1}", new Object[] {peerIndex, type});
                break;
        }

    }

    private String[] toArray(List<String> subjects) {
        return subjects.toArray(new String[subjects.size()]);
    }
    
    /**
     * requestObjects sends a DSRequest packet to all peers; the peer index is ignored
     */
    @Deprecated
    public synchronized void requestObjects(String[] subjects, int peerIndex) {
        requestObjects(subjects);
    }
    
    /**
     * discardObject sends a DSDiscard packet to all peers
     */
    @Deprecated
    public synchronized void discardObject(String subject) {
        discardObjects(new String[] {subject});
    }

    /**
     * discardObjects sends a DSDiscard packet to all peers
     */

    @Deprecated
    public synchronized void discardObjects(String[] subjects) {
        // The discard lists are built before any removal because getSubjectsToDiscard reads the
        // subscription bits. Afterwards every given subject is forgotten, including subjects no
        // peer was subscribed to and any entries getState just created.
        discardSubjects(getSubjectsToDiscard(subjects));
        for(String subject : subjects) {
            subjectMap.remove(subject);
        }
    }

    /**
     * Mirrors getSubjectsToRequest, but selects up and active peers that are subscribed.
     */
    private Map<Integer, List<String>> getSubjectsToDiscard(String[] subjects) {
        Map<Integer, List<String>> result = newSubjectsForPeers();
        for(int peerIndex=0; peerIndex != peers.size(); peerIndex++) {
            Peer peer = peers.get(peerIndex);
            if(peer.isUp() && isActive(peer)) {
                for(String subject : subjects) {
                    SubjectState state = getState(subject);
                    if(state.isSubscribed(peerIndex)) {
                        result.get(peerIndex).add(subject);
                    } 
                }
            }
        }
        return result;
    }

    /**
     * Removing entries here does not affect later peer indexes, because every list was computed in
     * advance.
     */
    private void discardSubjects(Map<Integer, List<String>> subjectsToDiscard) {
        for(int peerIndex=0; peerIndex != peers.size(); peerIndex++) {
            List<String> discardSubjects = subjectsToDiscard.get(peerIndex);
            for (String subject : discardSubjects) {
                subjectMap.remove(subject);
            }
            if (!discardSubjects.isEmpty()) {
                peers.get(peerIndex).send(new DSDiscard(dataSource, toArray(discardSubjects)));
            }
        }        
    }

    
    /**
     * discardObjects sends a DSDiscard packet to all peers; the peer index is ignored
     */
    @Deprecated
    public synchronized void discardObjects(String[] subjects, int peerIndex) {
        discardObjects(subjects);
    }
    
    
    /**
     * After requesting or updating, a peer's bit is set in at most one of the two sets. Subscribed
     * means either bit is set.
     */
    private static class SubjectState {
        private BitSet updatingPeers = new BitSet();
        private BitSet requestingPeers = new BitSet();
        private String subject;
        
        public SubjectState(String subject) {
            this.subject = subject;
        }

        public boolean isSubscribed(int peerIndex) {
            return updatingPeers.get(peerIndex) || requestingPeers.get(peerIndex);
        }

        boolean noPeersAreSubscribed() {
            return updatingPeers.cardinality() == 0 && requestingPeers.cardinality() == 0;
        }

        public void requesting(int peerIndex) {
            updatingPeers.clear(peerIndex);
            requestingPeers.set(peerIndex);
        }

        void updating(int peerIndex) {
            updatingPeers.set(peerIndex);
            requestingPeers.clear(peerIndex);
        }

        void unsubscribe(int peerIndex) {
            updatingPeers.clear(peerIndex);
            requestingPeers.clear(peerIndex);
        }
    }
}
