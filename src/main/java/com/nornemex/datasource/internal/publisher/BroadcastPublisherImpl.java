/*
 * Publishes messages and subject events for one namespace to all connected peers, without
 * recording which peers asked for which subject. Each publish call first checks the subject
 * against the namespace. A mismatch, or an exception thrown while matching, logs a warning and
 * drops the call. Accepted messages and events go to the internal data source, either to all peers
 * or to one peer. Error and status events must be the internal event types, and other
 * implementations are logged and rejected with IllegalArgumentException. The request and discard
 * callbacks only report whether the subject lies in the namespace.
 */
package com.nornemex.datasource.internal.publisher;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.internal.InternalDataSource;
import com.nornemex.datasource.internal.InternalSubjectErrorEvent;
import com.nornemex.datasource.internal.InternalSubjectStatusEvent;
import com.nornemex.datasource.messaging.Message;
import com.nornemex.datasource.messaging.MessageFactory;
import com.nornemex.datasource.namespace.Namespace;
import com.nornemex.datasource.publisher.BroadcastPublisher;

import java.util.logging.Level;
import java.util.logging.Logger;

class BroadcastPublisherImpl implements BroadcastPublisher, InternalPublisher {

  /**
   * Performs the actual sends; it, the logger and the message factory all come from the shared
   * state given to the constructor.
   */
  private final InternalDataSource internalDataSource;
  private final Namespace namespace;
  private final MessageFactory messageFactory;
  private final Logger logger;

  public BroadcastPublisherImpl(DataSourceState state, Namespace namespace) {
    internalDataSource = state.getInternalDataSource();
    logger = state.getLogger();
    messageFactory = state.getMessageFactory();
    this.namespace = namespace;
  }

  @Override
  public MessageFactory getMessageFactory() {
    return messageFactory;
  }

  @Override
  public void publishInitialMessage(Message message) {
    if (!matchesNamespace(message.getSubject())) {
      log(Level.WARNING, "Cannot send message with subject <{0}>: does not match namespace <{1}>", message.getSubject(), namespace);
      return;
    }
    // Initial messages always go out as images, so an update passed here is changed in place, and
    // the caller's Message object keeps the image flag afterwards.
    if (!message.isImage()) {
      log(Level.WARNING, "Message <{0}> passed to publishInitialMessage() is an Update: adding the image flag", message);
      message.setImage(true);
    }
    internalDataSource.sendMessageToAllPeers(message, true);
  }

  @Override
  public void publishToSubscribedPeers(Message message) {
    if (!matchesNamespace(message.getSubject())) {
      log(Level.WARNING, "Cannot send message with subject <{0}>: does not match namespace <{1}>", message.getSubject(), namespace);
      return;
    }
    // Unlike publishInitialMessage, the image flag is left as the caller set it, and the message
    // goes to every peer whether or not that peer requested the subject.
    internalDataSource.sendMessageToAllPeers(message, true);
  }

  @Override
  public void publishToPeer(Peer peer, Message message) {
    if (!matchesNamespace(message.getSubject())) {
      log(Level.WARNING, "Cannot send message with subject <{0}>: does not match namespace <{1}>", message.getSubject(), namespace);
      return;
    }
    // Same namespace check as the other publish calls, but only the given peer is sent the
    // message.
    internalDataSource.sendMessageToPeer(peer, message, true);
  }

  @Override
  public void publishSubjectErrorEvent(SubjectErrorEvent subjectErrorEvent) {
    if (!matchesNamespace(subjectErrorEvent.getSubject())) {
      log(Level.WARNING, "Cannot send subject error event <{0}> with subject <{1}>: does not match namespace <{2}>",
          subjectErrorEvent, subjectErrorEvent.getSubject(), namespace);
      return;
    }
    // Only the internal event type can be handed to the data source; any other SubjectErrorEvent
    // implementation is logged and causes an IllegalArgumentException.
    if (subjectErrorEvent instanceof InternalSubjectErrorEvent) {
      InternalSubjectErrorEvent internalError = (InternalSubjectErrorEvent)subjectErrorEvent;
      internalDataSource.sendSubscriptionErrorToAllPeers(internalError);
    } else {
      String message = "Cannot send SubjectErrorEvent that was not created by DataSource for Java. "
          + "Implementations of SubjectErrorEvent should only be created by calling MessageFactory.createSubjectErrorEvent(). "
          + "Event: " + subjectErrorEvent;
      logger.warning(message);
      throw new IllegalArgumentException(message);
    }
  }
  
  @Override
  public void publishSubjectStatusEvent(SubjectStatusEvent subjectStatusEvent) {
    if (!matchesNamespace(subjectStatusEvent.getSubject())) {
      log(Level.WARNING, "Cannot send subject status event <{0}> with subject <{1}>: does not match namespace <{2}>",
          subjectStatusEvent, subjectStatusEvent.getSubject(), namespace);
      return;
    }
    // As with error events, only the internal status event type is accepted, and other
    // implementations are logged and thrown back to the caller.
    if (subjectStatusEvent instanceof InternalSubjectStatusEvent) {
      InternalSubjectStatusEvent internalEvent = (InternalSubjectStatusEvent)subjectStatusEvent;
      internalDataSource.sendStatusToAllPeers(internalEvent);
    } else {
      String message = "Cannot send SubjectStatusEvent that was not created by DataSource for Java. "
          + "Implementations of SubjectStatusEvent should only be created by calling MessageFactory.createSubjectStatusEvent(). "
          + "Event: " + subjectStatusEvent;
      logger.warning(message);
      throw new IllegalArgumentException(message);
    }
  }

  // Ignore requests
  @Override
  public boolean onRequest(Peer peer, String subject) {
    // No per-peer state is kept, so the result depends only on the subject falling within the
    // namespace.
    return matchesNamespace(subject);
  }

  // Ignore discards
  @Override
  public boolean onDiscard(Peer peer, String subject) {
    return matchesNamespace(subject);
  }

  /**
   * An exception from the namespace's match counts as a non-match. For example, a namespace whose
   * match always throws causes every publish to be dropped with a warning.
   */
  private boolean matchesNamespace(String subject) {
    try {
      return namespace.match(subject);
    } catch (Exception error) {
      logger.log(java.util.logging.Level.WARNING, "Exception while matching namespace for class " + namespace.getClass().getName(), error);
      return false;
    }
  }

  /**
   * Passes the parameters to java.util.logging, which fills the {0}, {1} and {2} placeholders in
   * the message.
   */
  private void log(Level level, String message, Object... params) {
    logger.log(level, message, params);
  }

}
