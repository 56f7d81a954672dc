package com.nornemex.legacydatasrc;

import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * @deprecated #LEGACY
 * Implementation of the heartbeat that doesn't do anything so we always have a heartbeat object to call
 */
@Deprecated
class HeartbeatNullImpl implements Heartbeat
{
  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public void setHeartbeatTime(long heartbeatTimeInMS)
  {
    
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public void setHeartbeatSlackTime(long heartbeatSlackTimeInMS)
  {
    
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public long getHeartbeatTime()
  {
    return -1;
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public long getHeartbeatSlackTime()
  {
    return -1;
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public void cancelTimeouts()
  {  
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public void startPanicTimeout()
  {  
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public void startHeartbeatTimeout()
  {  
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public void delaySendingHeartbeat()
  {
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public List<Timer> getAllTimers()
  {
    return Collections.emptyList();
  }
}
