/*
 * Represents a subscription to every subject a namespace accepts. subscribe and unsubscribe
 * register it with, or remove it from, the subscription manager and update a local flag, while
 * match delegates to the namespace. Unlike the single-subject form, matching is guarded so that a
 * failing namespace does not throw into the caller.
 */
package com.nornemex.datasource.internal.subscription;

import com.nornemex.datasource.internal.DataSourceState;
import com.nornemex.datasource.namespace.Namespace;
import com.nornemex.datasource.subscription.SubscriptionListener;

import java.util.logging.Level;

public class BroadcastSubscriptionImpl implements InternalBroadcastSubscription {

  private final DataSourceState state;
  private final Namespace namespace;
  private final SubscriptionListener listener;
  private boolean subscribed = false;

  @SuppressWarnings("javadoc")
  public BroadcastSubscriptionImpl(DataSourceState state, Namespace namespace, SubscriptionListener listener) {
    this.state = state;
    this.namespace = namespace;
    this.listener = listener;
  }

  @Override
  public Namespace getNamespace() {
    return namespace;
  }

  @Override
  public SubscriptionListener getSubscriptionListener() {
    return listener;
  }

  @Override
  public void subscribe() {
    state.getSubscriptionManager().addBroadcastSubscription(this);
    // The flag is set after registration, so a failed add leaves it false.
    subscribed = true;
  }

  @Override
  public void unsubscribe() {
    state.getSubscriptionManager().removeBroadcastSubscription(this);
    subscribed = false;
  }

  @Override
  public boolean match(String subject) {
    // Any exception from the namespace is logged at WARNING along with the namespace class name
    // and treated as no match, so the caller sees false instead of the exception.
    try {
      return namespace.match(subject);
    } catch (Exception error) {
      state.getLogger().log(Level.WARNING,
          "Exception while matching namespace for class " + namespace.getClass().getName(), error);
      return false;
    }
  }
  
  @Override
  public String toString() {
    return "Broadcast subscription for <" + namespace + ">";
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
