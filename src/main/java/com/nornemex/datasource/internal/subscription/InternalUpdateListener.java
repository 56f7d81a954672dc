package com.nornemex.datasource.internal.subscription;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasrc.interfaces.DSData;

/**
 * Provides notification when updates, errors and statuses are received from the adapter layer.
 */
public interface InternalUpdateListener {

  /**
   * Called when a normal update message is received from an adapter.
   * 
   * @param peer the peer the message relates to
   * @param message the update message
   */
  void receiveUpdate(Peer peer, DSData message);

  /**
   * Called when a subject error event is received from an adapter.
   * 
   * @param peer the peer the message relates to
   * @param error the error event
   */
  void receiveSubjectError(Peer peer, SubjectErrorEvent error);

  /**
   * Called when a {@link SubjectStatusEvent} is received from an adapter.
   * 
   * @param peer the peer the message relates to
   * @param status the status event
   */
  void receiveSubjectStatus(Peer peer, SubjectStatusEvent status);

}
