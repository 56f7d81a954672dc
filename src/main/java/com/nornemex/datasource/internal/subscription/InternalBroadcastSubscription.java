package com.nornemex.datasource.internal.subscription;

import com.nornemex.datasource.subscription.BroadcastSubscription;

/**
 * Internal extension of BroadcastSubscription.
 */
public interface InternalBroadcastSubscription extends BroadcastSubscription, InternalSubscription {

}
