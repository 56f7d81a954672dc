package com.nornemex.legacydatasrc.proxy;

import com.nornemex.legacydatasrc.DSStatusListener;

@Deprecated
public interface DSProxyStatusListener extends DSStatusListener
{
    /**
     * Method setDSStatusListener.
     *
     * @param listener a <code>DSStatusListener</code> object holding the callbacks to be executed on
     *        receipt of status notifications
     */
    @Deprecated
    public void setDSStatusListener(DSStatusListener listener);
}
