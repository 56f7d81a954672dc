/*
 * Contract for the set of peers subscribed to one subject. Peers can be added, removed and
 * queried, and messages, status events and error events are published to them.
 */
package com.nornemex.datasource.internal.publisher;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.internal.InternalSubjectErrorEvent;
import com.nornemex.datasource.messaging.Message;

public interface SubjectPeerSubscriptions {

  String getSubject();

  void addPeer(Peer peer);

  void deletePeer(Peer peer);

  boolean hasPeer(Peer peer);

  boolean isEmpty();

  void publishToSubscribedPeers(Message message);

  void publishInitialMessage(final Message message);

  void publishStatusEvent(SubjectStatusEvent ev);

  void publishErrorEvent(InternalSubjectErrorEvent ev);

}
