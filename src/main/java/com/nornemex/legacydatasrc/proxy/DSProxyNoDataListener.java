package com.nornemex.legacydatasrc.proxy;

import com.nornemex.legacydatasrc.DSNoDataListener;

@Deprecated
public interface DSProxyNoDataListener extends DSNoDataListener
{
    /**
     * Method setDSNoDataListener.
     *
     * @param listener a <code>DSNoDataListener</code> object holding the callbacks to be executed on
     *        receipt of no data notifications
     */
    @Deprecated
    public void setDSNoDataListener(DSNoDataListener listener);
}
