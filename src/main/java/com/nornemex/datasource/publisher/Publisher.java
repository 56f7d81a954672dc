package com.nornemex.datasource.publisher;

import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.messaging.Message;
import com.nornemex.datasource.messaging.MessageFactory;

/**
 * A Publisher is the way to send information back to the server.
 *
 */
public interface Publisher {

    /**
     * @return the MessageFactory that should be used to create new Messages.
     */
    MessageFactory getMessageFactory();

    /**
     * Sends the initial Message for a peer's subscription.
     *
     * @param message -- the initial Message to be sent to <strong>a specific subscriber</strong>
     *            of the data source.
     */
    void publishInitialMessage(Message message);

    /**
     * Sends a Message to all the peers who are currently subscribed to the subject.
     *
     * @param message -- the Message to be sent.
     */
    void publishToSubscribedPeers(Message message);

    /**
     * Publishes errors raised by the source of information.
     *
     * @param event -- the SubjectErrorEvent to send.
     */
    void publishSubjectErrorEvent(SubjectErrorEvent event);

    /**
     * Publishes status changes made to the source of information.
     *
     * @param event -- the SubjectStatusEvent to send.
     */
    void publishSubjectStatusEvent(SubjectStatusEvent event);

}
