/*
 * Tracks, per subject, which peers have requested it, and publishes messages and events only
 * through those subscriptions. onRequest and onDiscard update subjectMap under a lock, then call
 * the subclass hooks handleRequest, handleDiscard or handleLastDiscard after releasing it. The
 * constructor registers this object as a connection listener, so a peer going DOWN is discarded
 * from every subject it holds. Publish calls look up the subject's SubjectPeerSubscriptions and
 * delegate to it, and an error event also removes the subject. Rejected inputs are logged and
 * thrown as IllegalArgumentException.
 */
package com.nornemex.datasource.internal.publisher;

import com.nornemex.datasource.ConnectionListener;
import com.nornemex.datasource.Peer;
import com.nornemex.datasource.PeerStatus;
import com.nornemex.datasource.PeerStatusEvent;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.internal.InternalSubjectErrorEvent;
import com.nornemex.datasource.internal.InternalSubjectStatusEvent;
import com.nornemex.datasource.messaging.Message;
import com.nornemex.datasource.messaging.MessageFactory;
import com.nornemex.datasource.namespace.Namespace;
import com.nornemex.datasource.publisher.DataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Provides behaviour used by both ActivePublisher and CompatibilityPublisher implementations.
 *
 */
abstract class PublisherBase implements InternalPublisher, ConnectionListener {

  private static final String CANNOT_SEND_SUBJECT_STATUS_EVENT = "Cannot send SubjectStatusEvent that was not created by DataSource for Java. "
      + "Implementations of SubjectStatusEvent should only be created by calling MessageFactory.createSubjectStatusEvent(). "
      + "Event: ";

  private static final String CANNOT_SEND_SUBJECT_ERROR_EVENT = "Cannot send SubjectErrorEvent that was not created by DataSource for Java. "
      + "Implementations of SubjectErrorEvent should only be created by calling MessageFactory.createSubjectErrorEvent(). "
      + "Event: ";

  private static final String CANNOT_SEND_MESSAGE = "Cannot send Message that was not created by DataSource for Java. "
      + "Implementations of Message should only be created by calling methods on the MessageFactory. "
      + "Event: ";

  protected final DataSourceState state;
  protected final Namespace namespace;
  protected final DataProvider dataProvider;
  /**
   * Maps a subject to its requesting peers. An entry is removed when its last peer is deleted or
   * when an error event is published for its subject.
   */
  protected final Map<String, SubjectPeerSubscriptions> subjectMap = new HashMap<String, SubjectPeerSubscriptions>();
  protected final Object lock = new Object(); // This lock protects the subjectMap

  protected PublisherBase(DataSourceState state, Namespace namespace, DataProvider dataProvider) {
    this.state = state;
    this.namespace = namespace;
    this.dataProvider = dataProvider;

    // Registers for peer status so that peers reported DOWN have their subscriptions discarded
    // through onPeerStatus.
    state.getInternalDataSource().addConnectionListener(this);
  }

  @Override
  public MessageFactory getMessageFactory() {
    return state.getMessageFactory();
  }

  @Override
  public void publishInitialMessage(Message message) {
    // If no peer has requested the subject, nothing is sent. Any exception raised while looking up
    // or publishing is logged and rethrown as an IllegalArgumentException that wraps it.
    try {
      synchronized (lock) {
        SubjectPeerSubscriptions subjectPeerSubscriptions = subjectMap.get(message.getSubject());
        if (subjectPeerSubscriptions != null) {
          subjectPeerSubscriptions.publishInitialMessage(message);
        }
      }
    } catch (Exception e) {
      warnAndThrow(CANNOT_SEND_MESSAGE + message, e);
    }
  }
  
  @Override
  public void publishToSubscribedPeers(Message message) {
    try {
      synchronized (lock) {
        SubjectPeerSubscriptions subjectPeerSubscriptions = subjectMap.get(message.getSubject());
        if (subjectPeerSubscriptions != null) {
          subjectPeerSubscriptions.publishToSubscribedPeers(message);
        }
      }
    } catch (Exception e) {
      warnAndThrow(CANNOT_SEND_MESSAGE + message, e);
    }
  }
  
  @Override
  public void publishSubjectErrorEvent(SubjectErrorEvent subjectErrorEvent) {
    // warnAndThrow always throws, so the cast below only ever sees the internal event type.
    if (!(subjectErrorEvent instanceof InternalSubjectErrorEvent)) {
      warnAndThrow(CANNOT_SEND_SUBJECT_ERROR_EVENT + subjectErrorEvent);
    }
    InternalSubjectErrorEvent internalEvent = (InternalSubjectErrorEvent)subjectErrorEvent;
    
    synchronized (lock) {
      SubjectPeerSubscriptions peerInfo = subjectMap.get(subjectErrorEvent.getSubject());
      if (peerInfo != null) {
        peerInfo.publishErrorEvent(internalEvent);
        // The subject is dropped after its error is sent, so a later request for it starts a new
        // subscription set with a single peer.
        subjectMap.remove(peerInfo.getSubject());
      }
    }
  }
  
  @Override
  public void publishSubjectStatusEvent(SubjectStatusEvent subjectStatusEvent) {
    if (!(subjectStatusEvent instanceof InternalSubjectStatusEvent)) {
      warnAndThrow(CANNOT_SEND_SUBJECT_STATUS_EVENT + subjectStatusEvent);
    }
    // Status events leave the subscriptions in place, unlike error events.
    synchronized (lock) {
      SubjectPeerSubscriptions peerInfo = subjectMap.get(subjectStatusEvent.getSubject());
      if(peerInfo != null){
        peerInfo.publishStatusEvent(subjectStatusEvent);
      }
    }
 }
 
  private void warnAndThrow(String message, Exception e) {
    IllegalArgumentException exception = new IllegalArgumentException(message, e);
    state.getLogger().log(Level.WARNING, message, exception);
    throw exception;
  }

  private void warnAndThrow(String message) {
    state.getLogger().log(Level.WARNING, message);
    throw new IllegalArgumentException(message);
  }

  /**
   * Returns true only when the request is newly recorded. Example: peer A requests X, which
   * creates the entry {A} and calls handleRequest. Peer B then requests X, giving {A,B} and
   * another handleRequest. A repeat request from A returns false and calls no hook.
   */
  @Override
  public boolean onRequest(Peer peer, String subject) {
    if (dataProvider == null) {
      log(Level.INFO, "Ignoring request for {0} from peer {1} [{2}} as DataProvider has not been set", subject, peer.getName(), peer.getIndex());
      return false;
    }

    if (!matchesNamespace(subject)) {
      log(Level.FINE, "Namespace {0} does not match {1}", namespace, subject);
      return false;
    }

    synchronized (lock) {
      SubjectPeerSubscriptions subjectPeerSubscriptions = subjectMap.get(subject);

      if (subjectPeerSubscriptions != null) {
        if (subjectPeerSubscriptions.hasPeer(peer)) {
          log(Level.INFO, "Ignoring request for {0} by peer {1} [{2}] as it has already been requested by that peer", subject, peer.getName(), peer.getIndex());
          return false;
        }

        log(Level.FINE, "Adding peer, {0} [{1}], to existing Subject, {2}, in subject interest map", peer.getName(), peer.getIndex(), subject);
        subjectPeerSubscriptions.addPeer(peer);
      } else {
        log(Level.FINE, "Adding peer, {0} [{1}], to new Subject, {2}, in subject interest map", peer.getName(), peer.getIndex(), subject);
        subjectMap.put(subject, createSubjectPeerSubscriptionsWithPeer(subject, peer));
      }
    }

    // Called after the lock is released, so the subclass and provider code runs without holding
    // it.
    handleRequest(peer, subject);
    return true;
  }

  private SubjectPeerSubscriptions createSubjectPeerSubscriptionsWithPeer(String subject, Peer peer) {
    SubjectPeerSubscriptions subjectPeerSubscriptions = new SubjectPeerSubscriptionsImpl(state, subject);
    subjectPeerSubscriptions.addPeer(peer);
    return subjectPeerSubscriptions;
  }

  /**
   * Example: with X held by {A,B}, a discard from A leaves {B} and calls handleDiscard. A discard
   * from B then empties the set, removes X from the map and calls handleLastDiscard. A discard
   * from a peer not in the set returns false.
   */
  @Override
  public boolean onDiscard(Peer peer, String subject) {
    if (dataProvider == null) {
      log(Level.INFO, "Ignoring discard for {0} from peer with index {1} as DataProvider has not been set", subject, peer.getIndex());
      return false;
    }

    if (!matchesNamespace(subject)) {
      log(Level.FINE, "Namespace {0} does not match {1}", namespace, subject);
      return false;
    }

    boolean lastDiscard = false;

    synchronized (lock) {
      SubjectPeerSubscriptions subjectPeerSubscriptions = subjectMap.get(subject);
      if (subjectPeerSubscriptions == null) {
        log(Level.INFO, "Ignoring discard for {0} by peer {1} [{2}] as no peers have requested that subject", subject, peer.getName(), peer.getIndex());
        return false;
      }

      if (!deletePeerFromSubjectPeerSubscriptions(subjectPeerSubscriptions, peer)) {
        log(Level.INFO, "Ignoring discard for {0} by peer {1} [{2}] as it is not in the requested state for that peer", subject, peer.getName(), peer.getIndex());
        return false;
      }

      // Read while still under the lock. The emptied object still reports isEmpty after its map
      // entry has been removed.
      lastDiscard = subjectPeerSubscriptions.isEmpty();
    }

    if (lastDiscard) {
      handleLastDiscard(peer, subject);
    } else {
      handleDiscard(peer, subject);
    }
    return true;
  }

  /**
   * The caller must hold the lock. Returns whether the peer had been subscribed, and removes the
   * subject's map entry once no peers remain.
   */
  private boolean deletePeerFromSubjectPeerSubscriptions(SubjectPeerSubscriptions subjectPeerSubscriptions, Peer peer) {
    boolean peerExisted = subjectPeerSubscriptions.hasPeer(peer);

    if (peerExisted) {
      subjectPeerSubscriptions.deletePeer(peer);
      if (subjectPeerSubscriptions.isEmpty()) {
        subjectMap.remove(subjectPeerSubscriptions.getSubject());
      }
    }

    return peerExisted;
  }

  private boolean matchesNamespace(String subject) {
    try {
      return namespace.match(subject);
    } catch (Exception error) {
      state.getLogger().log(Level.WARNING, "Exception while matching namespace for class " + namespace.getClass().getName(), error);
      return false;
    }
  }

  /**
   * {@link ConnectionListener} implementation.
   */
  @Override
  public void onPeerStatus(PeerStatusEvent peerStatusEvent) {
    // Only DOWN is acted on; every other peer status is ignored.
    if (peerStatusEvent.getPeerStatus() == PeerStatus.DOWN) {
      Peer peer = peerStatusEvent.getPeer();

      log(Level.INFO, "Peer {0} [{1}] is DOWN: Discarding all its requested subjects", peer.getName(), peer.getIndex());

      List<String> subjects = new ArrayList<String>();

      // Subject keys are copied under the lock, and then onDiscard runs for each one, taking the
      // lock again per subject. Subjects this peer never requested are simply rejected by
      // onDiscard.
      synchronized (lock) {
        subjects.addAll(subjectMap.keySet());
      }

      log(Level.FINER, "Discarding all subjects for peer {0} [{1}]: {2}", peer.getName(), peer.getIndex(), subjects);

      for (String subject : subjects) {
        onDiscard(peer, subject);
      }
    }
  }

  /**
   * Subclass hooks, called without the lock held and only after subjectMap has been updated.
   */
  public abstract void handleRequest(Peer peer, String subject);

  public abstract void handleDiscard(Peer peer, String subject);

  public abstract void handleLastDiscard(Peer peer, String subject);

  private void log(Level level, String message, Object... params) {
    state.getLogger().log(level, message, params);
  }

}
