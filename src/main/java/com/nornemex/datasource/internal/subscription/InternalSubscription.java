package com.nornemex.datasource.internal.subscription;

import com.nornemex.datasource.subscription.Subscription;

/**
 * Internal extension of Subscription.
 */
public interface InternalSubscription extends Subscription {

  /**
   * Registers the {@link Subscription} with the subscription manager.
   */
  void subscribe();

  /**
   * Called to determine if the subject matches the subscription.
   * 
   * @param subject the subject to test
   * @return true if the subscription is an active subscription with that subject OR it is a
   *         broadcast subscription that matches that subject.
   */
  boolean match(String subject);

}
