/*
 * Factory contract for creating broadcast subscriptions, matched through a namespace, and active
 * subscriptions, matched against one subject, each paired with a listener.
 */
package com.nornemex.datasource.internal.subscription;

import com.nornemex.datasource.namespace.Namespace;
import com.nornemex.datasource.subscription.ActiveSubscription;
import com.nornemex.datasource.subscription.BroadcastSubscription;
import com.nornemex.datasource.subscription.SubscriptionListener;

public interface InternalSubscriptionFactory {

  BroadcastSubscription createBroadcastSubscription(Namespace namespace, SubscriptionListener subscriptionListener);

  ActiveSubscription createActiveSubscription(String subject, SubscriptionListener subscriptionListener);

}
