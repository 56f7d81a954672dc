package com.nornemex.legacydatasrc;

/**
 * @deprecated #LEGACY
 * interface definition for use with the heartbeat mechanism.
 */
@Deprecated
public interface Heartbeat extends TimerEnumerator
{

  /**
   * @deprecated #LEGACY
   * Set the time between heartbeats.
   * @param heartbeatTimeInMS Time in milliseconds between heartbeat packets.
   */
  @Deprecated
  void setHeartbeatTime(long heartbeatTimeInMS);

  /**
   * @deprecated #LEGACY
   * Set the extra time to wait before panicking.
   * @param heartbeatSlackTimeInMS Time in milliseconds to wait before deciding to panic having missed a heartbeat
   */
  @Deprecated
  void setHeartbeatSlackTime(long heartbeatSlackTimeInMS);

  /**
   * @deprecated #LEGACY
   * @return Time in milliseconds between heartbeat packets.
   */
  @Deprecated
  long getHeartbeatTime();

  /**
   * @deprecated #LEGACY
   * @return Time in milliseconds before deciding to panic having missed a heartbeat
   */
  @Deprecated
  long getHeartbeatSlackTime();

  /**
   * @deprecated #LEGACY
   * Call this when disconnecting or reconnecting, etc.
   */
  @Deprecated
  void cancelTimeouts();

  /**
   * @deprecated #LEGACY
   * Call at the start of sending a heartbeat response to the peer
   */
  @Deprecated
  void delaySendingHeartbeat();

  /**
   * @deprecated #LEGACY
   * Call this when a new stream has been established, before the PEER_CONNECT message
   */
  @Deprecated
  void startPanicTimeout();

  /**
   * @deprecated #LEGACY
   * Call this after a PEER_RESPONSE has been received and errors are no longer an issue
   */
  @Deprecated
  void startHeartbeatTimeout();
}
