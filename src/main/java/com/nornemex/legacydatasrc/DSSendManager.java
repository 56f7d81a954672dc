package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSPacket;

/**
 * @deprecated #LEGACY
 * Interface used to route out going messages.
 */
@Deprecated
public interface DSSendManager extends TimerEnumerator
{
  /**
   * @deprecated #LEGACY
   * Override to route out going messages however you see fit.
   * @param packet The packet to be sent
   */
  @Deprecated
  public void send(DSPacket packet);
}
