package com.nornemex.legacydatasrc.proxy;

import com.nornemex.legacydatasrc.DSMessageListener;

@Deprecated
public interface DSProxyMessageListener extends DSMessageListener
{
    /**
     * Method setDSMessageListener.
     *
     * @param listener a <code>DSMessageListener</code> object holding the callbacks to be executed on
     *        receipt of message notifications
     */
    @Deprecated
    public void setDSMessageListener(DSMessageListener listener);
}
