package com.nornemex.datasource.subscription;

import com.nornemex.datasource.Peer;
import com.nornemex.datasource.SubjectErrorEvent;
import com.nornemex.datasource.SubjectStatusEvent;
import com.nornemex.datasource.messaging.container.ContainerMessage;
import com.nornemex.datasource.messaging.news.NewsMessage;
import com.nornemex.datasource.messaging.page.PageMessage;
import com.nornemex.datasource.messaging.permission.PermissionMessage;
import com.nornemex.datasource.messaging.record.RecordMessage;
import com.nornemex.datasource.messaging.record.RecordType2Message;
import com.nornemex.datasource.messaging.record.RecordType3Message;
import com.nornemex.datasource.messaging.story.StoryMessage;

/**
 * Receives the messages and events of a Subscription.
 */
public interface SubscriptionListener {

    /**
     * The SubscriptionListener object will be called with a RecordMessage when updated information is
     * available for a record of that type.
     *
     * @param subscription -- the Subscription that the message has been made for.
     * @param peer -- the Peer that originated the message.
     * @param recordMessage -- an object containing the details of the record update.
     */
    void recordUpdated(Subscription subscription, Peer peer, RecordMessage recordMessage);

    /**
     * The SubscriptionListener object will be called with a RecordType2Message when updated information is
     * available for a record entry.
     *
     * @param subscription -- the Subscription that the message has been made for.
     * @param peer -- the Peer that originated the message.
     * @param recordType2Message -- an object containing the details of the entry's update.
     */
    void recordType2Updated(Subscription subscription, Peer peer, RecordType2Message recordType2Message);

    /**
     * The SubscriptionListener object will be called with a RecordType3Message when updated information is
     * available for a record of that type.
     *
     * @param subscription -- the Subscription that the message has been made for.
     * @param peer -- the Peer that originated the message.
     * @param recordType3Message -- an object containing the details of the record update.
     */
    void recordType3Updated(Subscription subscription, Peer peer, RecordType3Message recordType3Message);

    /**
     * The SubscriptionListener object will be called with a PermissionMessage when updated information is
     * available for a Permission record.
     *
     * @param subscription -- the Subscription that the message has been made for.
     * @param peer -- the Peer that originated the message.
     * @param permissionMessage -- an object containing the details of the permission record update.
     */
    void permissionUpdated(Subscription subscription, Peer peer, PermissionMessage permissionMessage);


    /**
     * The SubscriptionListener object will be called with a NewsMessage when updated information is
     * available for a News record.
     *
     * @param subscription -- the Subscription that the message has been made for.
     * @param peer -- the Peer that originated the message.
     * @param newsMessage  -- an object containing the details of the news update.
     */
    void newsUpdated(Subscription subscription, Peer peer, NewsMessage newsMessage);

    /**
     *
     * The SubscriptionListener object will be called with a StoryMessage when updated information is
     * available for a Story.
     *
     * @param subscription -- the Subscription that the message has been made for.
     * @param peer -- the Peer that originated the message.
     * @param storyMessage   -- an object containing the details of the story update.
     */
    void storyUpdated(Subscription subscription, Peer peer, StoryMessage storyMessage);

    /**
     * The SubscriptionListener object will be called with a ContainerMessage when updated information is
     * available for a Container.
     *
     * @param subscription -- the Subscription that the message has been made for.
     * @param peer -- the Peer that originated the message.
     * @param containerMessage   -- an object containing the details of the Container update.
     */
    void containerUpdated(Subscription subscription, Peer peer, ContainerMessage containerMessage);

    /**
     * The SubscriptionListener object will be called with a PageMessage when updated information is
     * available for a Page.
     *
     * @param subscription -- the Subscription that the message has been made for.
     * @param peer -- the Peer that originated the message.
     * @param pageMessage   -- an object containing the details of the page update.
     */
    void pageUpdated(Subscription subscription, Peer peer, PageMessage pageMessage);

    /**
     * The SubscriptionListener object will be called with a SubjectErrorEvent when an error is
     * received.
     *
     * @param subscription -- the Subscription that the error has happened on.
     * @param peer -- the Peer that raised the error.
     * @param subjectErrorEvent -- an object containing the details of the error.
     */
    void subjectErrorReceived(Subscription subscription, Peer peer, SubjectErrorEvent subjectErrorEvent);

    /**
     * The SubscriptionListener object will be called with a SubjectStatusEvent when a status update is
     * received.
     *
     * @param subscription -- the Subscription that the status change has happened on.
     * @param peer -- the Peer that raised the status change.
     * @param subjectStatusEvent  -- an object containing the details of the status.
     */
    void subjectStatusReceived(Subscription subscription, Peer peer, SubjectStatusEvent subjectStatusEvent);

}
