package com.nornemex.datasource.internal.subscription;

import com.nornemex.datasource.subscription.ActiveSubscription;

/**
 * Internal extension of ActiveSubscription.
 */
public interface InternalActiveSubscription extends ActiveSubscription, InternalSubscription {

}
