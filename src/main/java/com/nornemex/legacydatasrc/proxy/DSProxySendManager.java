package com.nornemex.legacydatasrc.proxy;

import com.nornemex.legacydatasrc.DSSendManager;

@Deprecated
public interface DSProxySendManager extends DSSendManager
{
    /**
     * Method setDSSendManager.
     *
     * @param sendManager the send manager to use
     */
    @Deprecated
    public void setDSSendManager(DSSendManager sendManager);
}
