/*
 * Builds subscription objects bound to the shared data source state and registers them before
 * returning them. Callers therefore receive subscriptions that are already subscribed and only
 * need to call unsubscribe to end them.
 */
package com.nornemex.datasource.internal.subscription;

import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.namespace.Namespace;
import com.nornemex.datasource.subscription.ActiveSubscription;
import com.nornemex.datasource.subscription.BroadcastSubscription;
import com.nornemex.datasource.subscription.SubscriptionListener;

public class SubscriptionFactoryImpl implements InternalSubscriptionFactory {

  private final DataSourceState state;

  public SubscriptionFactoryImpl(DataSourceState state) {
    this.state = state;
  }

  @Override
  public BroadcastSubscription createBroadcastSubscription(Namespace namespace, SubscriptionListener subscriptionListener) {
    // Rejects a null namespace or listener up front with IllegalArgumentException, before anything
    // is created or registered.
    if (namespace == null || subscriptionListener == null) {
      throw new IllegalArgumentException("Namespace cannot be null and subscriptionListener cannot be null");
    }
    final BroadcastSubscriptionImpl subscription = new BroadcastSubscriptionImpl(state, namespace, subscriptionListener);
    // The object is registered with the subscription manager here, before the caller ever sees it.
    subscription.subscribe();
    return subscription;
  }

  @Override
  public ActiveSubscription createActiveSubscription(String subject, SubscriptionListener subscriptionListener) {
    if (subject == null || subscriptionListener == null) {
      throw new IllegalArgumentException("Subject cannot be null and subscriptionListener cannot be null");
    }
    final ActiveSubscriptionImpl subscription = new ActiveSubscriptionImpl(state, subject, subscriptionListener);
    subscription.subscribe();
    return subscription;
  }

}
