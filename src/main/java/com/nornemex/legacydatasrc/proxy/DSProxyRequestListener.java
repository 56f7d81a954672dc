package com.nornemex.legacydatasrc.proxy;

import com.nornemex.legacydatasrc.DSRequestListener;

@Deprecated
public interface DSProxyRequestListener extends DSRequestListener
{
    /**
     * Method setDSRequestListener.
     *
     * @param listener a <code>DSRequestListener</code> object holding the callbacks to be executed on
     *        receipt of request notifications
     */
    @Deprecated
    public void setDSRequestListener(DSRequestListener listener);
}
