package com.nornemex.legacydatasrc;

/**
 * @deprecated #LEGACY
 * Interface for classes wishing to receive status messages from connected peers.
 */
@Deprecated
public interface DSStatusListener
{
  /**
   * @deprecated #LEGACY
   * Receive the status message from connected peers
   * @param peerIndex Index of the peer that sent the status
   * @param subject The JMS subject the message is for
   * @param flags The flags for the status
   * @param code The status code type
   * @param message The status message that accompanies the status code
   */
  @Deprecated
  void receiveStatus(int peerIndex, String subject, int flags, int code, String message);
}
