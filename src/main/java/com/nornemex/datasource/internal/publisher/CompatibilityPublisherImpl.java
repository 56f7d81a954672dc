/*
 * Publisher whose subscription tracking and publishing come from PublisherBase, and which forwards
 * every accepted request and discard to its DataProvider as an event object. Last discards are
 * reported to the provider exactly like other discards.
 */
package com.nornemex.datasource.internal.publisher;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.internal.DiscardEventImpl;
import com.nornemex.datasource.internal.RequestEventImpl;
import com.nornemex.datasource.namespace.Namespace;
import com.nornemex.datasource.publisher.CompatibilityPublisher;
import com.nornemex.datasource.publisher.DataProvider;

import java.util.logging.Level;

public class CompatibilityPublisherImpl extends PublisherBase implements CompatibilityPublisher {

  public CompatibilityPublisherImpl(DataSourceState state, Namespace namespace, DataProvider dataProvider) {
    super(state, namespace, dataProvider);
  }

  /**
   * Runs after PublisherBase.onRequest has recorded the peer against the subject and released its
   * lock.
   */
  @Override
  public void handleRequest(Peer peer, String subject) {
    state.getLogger().log(Level.INFO, "Forwarding request for {0} from peer {1} [{2}] to DataProvider {3}",
        new Object[] { subject, peer.getName(), peer.getIndex(), dataProvider });
    dataProvider.onRequest(new RequestEventImpl(peer, subject));
  }

  @Override
  public void handleDiscard(Peer peer, String subject) {
    state.getLogger().log(Level.INFO, "Forwarding discard for {0} from peer {1} [{2}] to DataProvider {3}",
        new Object[] { subject, peer.getName(), peer.getIndex(), dataProvider });
    dataProvider.onDiscard(new DiscardEventImpl(peer, subject));
  }

  /**
   * The provider is not told when the final peer leaves; it receives a plain discard event
   * instead.
   */
  @Override
  public void handleLastDiscard(Peer peer, String subject) {
    // All discards should be handled in the same way for a compatibility publisher
    handleDiscard(peer, subject);
  }

  @Override
  public String toString() {
    return "CompatibilityPublisher for " + namespace;
  }
}
