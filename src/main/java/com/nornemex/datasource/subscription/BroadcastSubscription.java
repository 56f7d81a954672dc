package com.nornemex.datasource.subscription;

import com.nornemex.datasource.namespace.Namespace;

/**
 * Subclass of Subscription used to track subscriptions opened using a namespace.
 */
public interface BroadcastSubscription extends Subscription {

    /**
     * @return the namespace of this subscription.
     */
    Namespace getNamespace();
}
