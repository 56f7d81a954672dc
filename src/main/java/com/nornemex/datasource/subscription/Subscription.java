package com.nornemex.datasource.subscription;

/**
 * Represents a subscription made to a source of data.
 *
 */
public interface Subscription {

    /**
     * Closes this subscription.
     */
    void unsubscribe();

    /**
     * The listener to use when receiving messages from the source of data.
     *
     * @return the SubscriptionListener of this Subscription.
     */
    SubscriptionListener getSubscriptionListener();

}
