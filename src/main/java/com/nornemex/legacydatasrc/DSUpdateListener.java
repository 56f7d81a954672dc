package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSData;

/**
 * @deprecated #LEGACY
 * This interface is used to listen to all of the different updates
 * sent by the DataSource to the peer.
 */
@Deprecated
public interface DSUpdateListener {
  /**
   * @deprecated #LEGACY
   * Receive an update from the DataSource
   * @param deltaFlags Flags for the update
   * @param update The actual incoming update
   */
  @Deprecated
  void receiveUpdate(int deltaFlags, DSData update);
}
