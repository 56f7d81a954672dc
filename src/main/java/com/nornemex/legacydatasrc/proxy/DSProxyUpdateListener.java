package com.nornemex.legacydatasrc.proxy;

import com.nornemex.legacydatasrc.DSUpdateListener;

@Deprecated
public interface DSProxyUpdateListener extends DSUpdateListener
{
    /**
     * Method setDSUpdateListener.
     *
     * @param listener a <code>DSUpdateListener</code> object holding the callbacks to be executed on
     *        receipt of update notificaions
     */
    @Deprecated
    public void setDSUpdateListener(DSUpdateListener listener);
}
