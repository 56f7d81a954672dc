/*
 * Outbound side of the data source, implemented by InternalDataSource. Each send has a broadcast
 * form and a form addressed to one Peer, and the message overloads without a flag send with
 * isNonActive false. requestSubject and discardSubject go to the legacy request/discard
 * operations.
 */
package com.nornemex.datasource.internal;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.messaging.Message;

interface InternalDataSourceSender {
    void sendSubscriptionErrorToAllPeers(InternalSubjectErrorEvent errorEvent);

    void sendSubscriptionErrorToPeer(Peer peer, InternalSubjectErrorEvent errorEvent);

    void sendStatusToAllPeers(InternalSubjectStatusEvent statusEvent);

    void sendStatusToPeer(Peer peer, InternalSubjectStatusEvent statusEvent);

    void sendMessageToAllPeers(Message sendMessage);

    void sendMessageToAllPeers(Message message, boolean isNonActive);

    void sendMessageToPeer(Peer peer, Message sendMessage);

    void sendMessageToPeer(Peer peer, Message sendMessage, boolean isNonActive);

    void requestSubject(String subject);

    void discardSubject(String subject);
}
