package com.nornemex.legacydatasrc;

/**
 * @deprecated #LEGACY
 * Interface for classes wishing to receive data request messages from connected peers.
 */
@Deprecated
public interface DSRequestListener
{
  /**
   * @deprecated #LEGACY
   * Receive request messages from connected peers
   * @param type The message type of the request
   * @param subjects The subjects in the data request
   */
  @Deprecated
  void receiveRequest(int type, String[] subjects);
}
