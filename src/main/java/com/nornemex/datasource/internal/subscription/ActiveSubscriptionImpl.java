/*
 * Represents a subscription to exactly one subject. subscribe and unsubscribe register it with, or
 * remove it from, the subscription manager held in the shared state and keep a local subscribed
 * flag, and match compares a subject for equality.
 */
package com.nornemex.datasource.internal.subscription;

import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.subscription.SubscriptionListener;

public class ActiveSubscriptionImpl implements InternalActiveSubscription {

  private final DataSourceState state;
  private final String subject;
  private final SubscriptionListener listener;
  private boolean subscribed = false;

  public ActiveSubscriptionImpl(DataSourceState state, String subject, SubscriptionListener listener) {
    this.state = state;
    this.subject = subject;
    this.listener = listener;
  }

  @Override
  public String getSubject() {
    return subject;
  }

  @Override
  public SubscriptionListener getSubscriptionListener() {
    return listener;
  }

  @Override
  public void subscribe() {
    state.getSubscriptionManager().addActiveSubscription(this);
    // The flag is set only after the manager call returns, so if registration throws, the flag
    // stays false.
    subscribed = true;
  }

  @Override
  public void unsubscribe() {
    state.getSubscriptionManager().removeActiveSubscription(this);
    subscribed = false;
  }

  @Override
  public boolean match(String subject) {
    // This is an exact, case-sensitive comparison, and a null argument throws NullPointerException
    // because equals is called on it.
    return subject.equals(this.subject);
  }

  @Override
  public String toString() {
    return "Active subscription for <" + subject + ">";
  }

  /**
   * Whether the subscription is currently subscribed.
   * 
   * @return true if the subscription is still active
   */
  boolean isSubscribed() {
    return subscribed;
  }
}
