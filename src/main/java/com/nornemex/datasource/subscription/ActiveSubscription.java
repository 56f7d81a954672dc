package com.nornemex.datasource.subscription;

/**
 * A Subscription to a single subject.
 *
 */
public interface ActiveSubscription extends Subscription {


    /**
     * @return the name of the subject the subscription is for.
     */
    String getSubject();
}
