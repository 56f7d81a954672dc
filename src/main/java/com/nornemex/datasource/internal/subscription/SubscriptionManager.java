package com.nornemex.datasource.internal.subscription;

public interface SubscriptionManager extends InternalUpdateListener {

  void addBroadcastSubscription(InternalBroadcastSubscription subscription);

  /**
   * Removes a broadcast subscription.
   * 
   * @param broadcastSubscription subscription
   * @return true if the subscription was removed, false otherwise
   */
  boolean removeBroadcastSubscription(InternalBroadcastSubscription broadcastSubscription);

  void addActiveSubscription(InternalActiveSubscription subscription);

  /**
   * Removes active subscription.
   * 
   * @param activeSubscription subscription
   * @return true if the subscription was removed, false otherwise
   */
  boolean removeActiveSubscription(InternalActiveSubscription activeSubscription);

}
