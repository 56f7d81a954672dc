/*
 * Declares a single yes-or-no test applied to a data source name.
 */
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

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An implementation of SubscriptionListener that logs a warning for every callback.
 * Use this class instead of implementing SubscriptionListener directly if there is no need to handle
 * some of the callbacks.
 */
public class BaseSubscriptionListener implements SubscriptionListener {

    /**
     * Protected so subclasses can log through the same logger; it is never null once the
     * constructor returns.
     */
    protected final Logger logger;

    public BaseSubscriptionListener(Logger logger) {
        // Failing here surfaces a missing logger at construction rather than as a
        // NullPointerException when the first message arrives.
        if (logger == null) {
            throw new IllegalArgumentException(
                    BaseSubscriptionListener.class.getSimpleName()
                    + " must have a logger set in order to warn of unhandled callbacks");
        }
        this.logger = logger;
    }

    /**
     * Each override discards its message argument, so a subclass that needs the payload must
     * override the method itself.
     */
    @Override
    public void containerUpdated(Subscription subscription, Peer peer, ContainerMessage containerMessage) {
        unhandledMesssage(subscription, peer, "containerUpdated");
    }

    @Override
    public void newsUpdated(Subscription subscription, Peer peer, NewsMessage newsMessage) {
        unhandledMesssage(subscription, peer, "newsUpdated");
    }

    @Override
    public void pageUpdated(Subscription subscription, Peer peer, PageMessage pageMessage) {
        unhandledMesssage(subscription, peer, "pageUpdated");
    }

    @Override
    public void permissionUpdated(Subscription subscription, Peer peer, PermissionMessage permissionMessage) {
        unhandledMesssage(subscription, peer, "permissionUpdated");
    }

    @Override
    public void recordType2Updated(Subscription subscription, Peer peer, RecordType2Message recordType2Message) {
        unhandledMesssage(subscription, peer, "recordType2Updated");
    }

    @Override
    public void recordType3Updated(Subscription subscription, Peer peer, RecordType3Message recordType3Message) {
        unhandledMesssage(subscription, peer, "recordType3Updated");
    }

    @Override
    public void recordUpdated(Subscription subscription, Peer peer, RecordMessage recordMessage) {
        unhandledMesssage(subscription, peer, "recordUpdated");
    }

    @Override
    public void storyUpdated(Subscription subscription, Peer peer, StoryMessage storyMessage) {
        unhandledMesssage(subscription, peer, "storyUpdated");
    }

    @Override
    public void subjectErrorReceived(Subscription subscription, Peer peer, SubjectErrorEvent subjectErrorEvent) {
        unhandledMesssage(subscription, peer, "subjectErrorReceived");
    }

    @Override
    public void subjectStatusReceived(Subscription subscription, Peer peer, SubjectStatusEvent subjectStatusEvent) {
        unhandledMesssage(subscription, peer, "subjectStatusReceived");
    }

    /**
     * Callers pass their callback name as a literal, so renaming an interface method means
     * updating its string by hand.
     */
    private void unhandledMesssage(Subscription subscription, Peer peer, String methodName) {
        // The array fills {0}, {1} and {2} in order, so a storyUpdated call logs the peer, then
        // the subscription, then storyUpdated.
        logger.log(Level.WARNING, "Unhandled DataSource message from {0} for {1} in {2}",
                new Object[]{peer, subscription, methodName});
    }

}
