package com.nornemex.legacydatasrc.proxy;

import com.nornemex.legacydatasrc.DSDiscardListener;

@Deprecated
public interface DSProxyDiscardListener extends DSDiscardListener
{
    /**
     * Method setDSDiscardListener.
     *
     * @param listener a <code>DSDiscardListener</code> object holding the callbacks to be executed on
     *        receipt of discard notifications for an unrecognised Item Handle
     */
    @Deprecated
    public void setDSDiscardListener(DSDiscardListener listener);
}
