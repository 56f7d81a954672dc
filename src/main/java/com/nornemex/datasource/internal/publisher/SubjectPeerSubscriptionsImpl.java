/*
 * Tracks the peers subscribed to one subject in two lists. Newly added peers wait in a pending
 * list until they receive an initial message, then join the subscribed list that gets later
 * updates. Each publish method sends through the data source's per-peer send calls and logs each
 * send. Image messages sent as updates also go to pending peers and promote them. Status events
 * reach only subscribed peers, while error events reach both lists.
 */
package com.nornemex.datasource.internal.publisher;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.internal.InternalDataSource;
import com.nornemex.datasource.internal.InternalSubjectErrorEvent;
import com.nornemex.datasource.internal.InternalSubjectStatusEvent;
import com.nornemex.datasource.messaging.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

class SubjectPeerSubscriptionsImpl implements SubjectPeerSubscriptions {

  private final String subject;
  private final List<Peer> peers = new ArrayList<Peer>();
  /**
   * Peers that were added but not yet sent an initial message. They get no plain updates or status
   * events until they are promoted into peers.
   */
  private final List<Peer> pendingPeers = new ArrayList<Peer>();
  private final InternalDataSource internalDataSource;
  private final Logger logger;

  public SubjectPeerSubscriptionsImpl(DataSourceState dataSourceState, String subject) {
    this.internalDataSource = dataSourceState.getInternalDataSource();
    this.logger = dataSourceState.getLogger();
    this.subject = subject;
  }

  @Override
  public String getSubject() {
    return subject;
  }

  @Override
  public void addPeer(Peer peer) {
    // There is no duplicate check, so adding the same peer twice queues it twice, and one
    // deletePeer call removes only one occurrence.
    pendingPeers.add(peer);
  }

  @Override
  public void deletePeer(Peer peer) {
    // Looks in the subscribed list first and only falls back to the pending list if nothing was
    // removed there.
    boolean removed = peers.remove(peer);
    if (!removed) {
      pendingPeers.remove(peer);
    }
  }

  @Override
  public boolean hasPeer(Peer peer) {
    return peers.contains(peer) || pendingPeers.contains(peer);
  }

  @Override
  public boolean isEmpty() {
    return peers.isEmpty() && pendingPeers.isEmpty();
  }

  @Override
  public void publishToSubscribedPeers(Message message) {
    for (Peer peer : peers) {
      logger.log(Level.FINER, "Sending update to peer {0} [{1}]: {2}", new Object[] {peer.getName(), peer.getIndex(), message});

      internalDataSource.sendMessageToPeer(peer, message);
    }

    // an image is also sent to the peers still waiting for their initial message
    if (message.isImage()) {
      // Runs after the loop above, so each pending peer gets the image once; the peers it promotes
      // were not in the list that loop just walked.
      publishInitialMessage(message);
    }
  }

  @Override
  public void publishInitialMessage(final Message message) {
    // Walks backwards so remove(i) does not shift unvisited entries. With pending [A, B], B is
    // sent and moved first, then A, leaving peers ending in B, A.
    for (int i = pendingPeers.size() - 1; i != -1; --i) {
      final Peer peer = pendingPeers.get(i);

      logger.log(Level.INFO, "Sending inital message to peer {0} [{1}]: {2}", new Object[] {peer.getName(), peer.getIndex(), message});

      internalDataSource.sendMessageToPeer(peer, message);

      // Removal comes after the send, so if sendMessageToPeer throws, the peer stays pending.
      pendingPeers.remove(i);
      peers.add(peer);
    }

  }

  @Override
  public void publishStatusEvent(SubjectStatusEvent subjectStatusEvent) {
    // check subjectStatus is of the right type
    if (subjectStatusEvent instanceof InternalSubjectStatusEvent) {
      final InternalSubjectStatusEvent internalSubjectStatusEvent = (InternalSubjectStatusEvent) subjectStatusEvent;
      for (Peer peer : peers) {
        logger.log(Level.FINER, "Sending status to peer {0} [{1}]: {2} {3} {4}", new Object[] {peer.getName(), peer.getIndex(),
            subjectStatusEvent.getSubject(), subjectStatusEvent.getStatus(), subjectStatusEvent.getMessage()});
        internalDataSource.sendStatusToPeer(peer, internalSubjectStatusEvent);
      }
    } else {
      String errorMessage = "Cannot send SubjectStatusEvent that was not created by DataSource for Java. "
          + "Implementations of SubjectStatusEvent should only be created by calling " + "MessageFactory.createSubjectStatusEvent(). Event: "
          + subjectStatusEvent;
      logger.warning(errorMessage);
      throw new IllegalArgumentException(errorMessage);
    }
  }

  @Override
  public void publishErrorEvent(InternalSubjectErrorEvent ev) {
    // Iterate all peers
    for (Peer peer : peers) {
      sendSubscriptionErrorToPeer(ev, peer);
    }

    // Iterate pending peers as well
    for (Peer peer : pendingPeers) {
      sendSubscriptionErrorToPeer(ev, peer);
    }
  }

  private void sendSubscriptionErrorToPeer(InternalSubjectErrorEvent ev, Peer peer) {
    logger.log(Level.INFO, "Sending Subscription error to peer {0} [{1}]: For {2} type {3}", new Object[] {peer.getName(), peer.getIndex(),
        ev.getSubject(), ev.getError()});
    internalDataSource.sendSubscriptionErrorToPeer(peer, ev);
  }
  
  

}
