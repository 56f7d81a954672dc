/*
 * Lifecycle and listener-registration side of the data source, implemented by InternalDataSource:
 * start and stop delegate to the legacy source, and each set method replaces a single listener
 * while connection listeners accumulate.
 */
package com.nornemex.datasource.internal;

import com.nornemex.datasource.ConnectionListener;
import com.nornemex.datasource.internal.subscription.InternalUpdateListener;

interface InternalDataSourceCallbacks {

    void start();

    void stop();

    void addConnectionListener(ConnectionListener connectionListener);

    void removeConnectionListener(ConnectionListener connectionListener);

    void setRequestDiscardListener(InternalRequestDiscardListener listener);

    void setUpdateListener(InternalUpdateListener listener);
}
