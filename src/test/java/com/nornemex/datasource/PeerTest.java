/*
 * Checks that a connection listener added to A hears B's peer status changes as numbered
 * PeerStatusEvents. The first event is B coming UP on connect. After that, each status change made
 * on either side reaches A's listener in turn, whether B marks itself down or up, or B marks its
 * peer A down or up.
 */
package com.nornemex.datasource;

import static org.junit.Assert.assertEquals;

import com.nornemex.testsupport.ApiLoopback;
import com.nornemex.testsupport.Loopback;
import com.nornemex.testsupport.Recorder;

import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PeerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DataSource a;
    private DataSource b;

    /**
     * Runs after each test. B is stopped before A.
     */
    @After
    public void stop() {
        ApiLoopback.stopAll(b, a);
    }

    @Test
    public void connectionListenerSeesPeersGoUpAndDownWithTheirStatus() throws Exception {
        int port = Loopback.freePort();
        a = ApiLoopback.dataSource(tmp.getRoot(), "A", Loopback.listening(port, "", ""));
        b = ApiLoopback.dataSource(tmp.getRoot(), "B", Loopback.dialling(port, "", ""));
        Recorder listener = new Recorder();
        a.addConnectionListener(listener);
        ApiLoopback.startAll(a, b);
        Set<Peer> peers = a.getPeers();
        assertEquals(1, peers.size());
        Peer peerOfA = peers.iterator().next();
        assertEquals("B", peerOfA.getName());
        // B is A's only configured peer, so its index is 0.
        assertEquals(0, peerOfA.getIndex());
        assertEquals(PeerStatus.UP, peerOfA.getPeerStatus());

        // B marking itself down is seen at A as the second event, after the UP from connecting.
        b.setStatusDown();
        assertStatus(listener.await(PeerStatusEvent.class, 2), PeerStatus.DOWN, peerOfA);
        b.setStatusUp();
        assertStatus(listener.await(PeerStatusEvent.class, 3), PeerStatus.UP, peerOfA);
        Peer peerOfB = ApiLoopback.peer(b, "A");
        // B marking its peer A down also reaches A's listener, as a DOWN of peer B.
        peerOfB.setStatusDown();
        assertStatus(listener.await(PeerStatusEvent.class, 4), PeerStatus.DOWN, peerOfA);
        peerOfB.setStatusUp();
        assertStatus(listener.await(PeerStatusEvent.class, 5), PeerStatus.UP, peerOfA);
        // The first event recorded was the UP sent when the peers first connected.
        assertStatus(listener.all(PeerStatusEvent.class).get(0), PeerStatus.UP, peerOfA);
        assertEquals(PeerStatus.UP, peerOfA.getPeerStatus());
    }

    /**
     * Checks both the status carried and that the event names the same Peer object A returned from
     * getPeers.
     */
    private static void assertStatus(PeerStatusEvent event, PeerStatus status, Peer peer) {
        assertEquals(status, event.getPeerStatus());
        assertEquals(peer, event.getPeer());
    }
}
