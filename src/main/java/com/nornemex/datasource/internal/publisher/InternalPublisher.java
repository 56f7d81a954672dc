package com.nornemex.datasource.internal.publisher;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.publisher.Publisher;

interface InternalPublisher extends Publisher {

  /**
   * Called when a peer requests the given subject.
   *
   * @param peer peer
   * @param subject subject
   *
   * @return true if the request was handled by this publisher, false otherwise.
   */
  boolean onRequest(Peer peer, String subject);

  /**
   * Called when a peer discards the given subject.
   *
   * @param peer peer
   * @param subject subject
   *
   * @return true if the discard was handled by this publisher, false otherwise.
   */
  boolean onDiscard(Peer peer, String subject);

}
