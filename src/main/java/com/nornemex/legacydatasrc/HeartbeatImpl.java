package com.nornemex.legacydatasrc;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * @deprecated #LEGACY
 * Impl class to handle regular tasks that keep the data source in a healthy state.
 */
@Deprecated
class HeartbeatImpl implements Heartbeat
{
  private Timer timer = new Timer("HeartbeatImpl timer", true);

  private final Logger logger;

  private Peer peer;
  private HeartbeatSendEvent heartbeatSendEvent;
  private HeartbeatPanicEvent heartbeatPanicEvent;

  private long heartbeatTime = -1;
  private long heartbeatSlackTime = 5000;

  /**
   * @deprecated #LEGACY
   * Default Constructor.
   * @param peer The peer this heartbeat is for
   * @param logger The logger to use
   */
  @Deprecated
  HeartbeatImpl(Peer peer, Logger logger)
  {
    this.logger = logger;
    this.peer = peer;
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public void setHeartbeatTime(long heartbeatTimeInMS)
  {
    this.heartbeatTime = heartbeatTimeInMS;
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public void setHeartbeatSlackTime(long heartbeatSlackTimeInMS)
  {
    this.heartbeatSlackTime = heartbeatSlackTimeInMS;
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public long getHeartbeatTime()
  {
    return heartbeatTime;
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public long getHeartbeatSlackTime()
  {
    return heartbeatSlackTime;
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public synchronized void cancelTimeouts()
  {
    if(heartbeatSendEvent != null)
    {
      heartbeatSendEvent.cancel();
      heartbeatSendEvent = null;
    }

    if(heartbeatPanicEvent != null)
    {
      heartbeatPanicEvent.cancel();
      heartbeatPanicEvent = null;
    }
    logger.log(Level.INFO, "Cancelled hearbeat timeouts");
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public synchronized void startPanicTimeout()
  {
    if(heartbeatPanicEvent != null)
    {
      heartbeatPanicEvent.cancel();
      heartbeatPanicEvent = null;
    }

    if(heartbeatTime != -1)
    {
      heartbeatPanicEvent = new HeartbeatPanicEvent(peer);
      timer.schedule(heartbeatPanicEvent, heartbeatTime + heartbeatSlackTime);
    }
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public synchronized void delaySendingHeartbeat()
  {
    scheduleHeartbeats(heartbeatTime);
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public synchronized void startHeartbeatTimeout()
  {
    scheduleHeartbeats(0);
  }

  /**
   * @deprecated #LEGACY
   * Schedule the new heartbeats to be sent to the peer
   * @param delayBeforeStartingHeartbeats Number of milliseconds to wait before sending first heartbeat
   */
  @Deprecated
  private synchronized void scheduleHeartbeats(long delayBeforeStartingHeartbeats)
  {
    if(heartbeatSendEvent != null)
    {
      heartbeatSendEvent.cancel();
      heartbeatSendEvent = null;
    }

    if(heartbeatTime != -1)
    {
      heartbeatSendEvent = new HeartbeatSendEvent(peer, (short)(getHeartbeatTime() / 1000));
      timer.schedule(heartbeatSendEvent, delayBeforeStartingHeartbeats, heartbeatTime);
    }
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  public class HeartbeatSendEvent extends TimerTask
  {
    private Peer peer;
    private short time;

    /**
     * @deprecated #LEGACY
     * Construct a new HeartbeatSendEvent
     * @param peer The peer to send the heartbeat to
     * @param time The time in seconds between successive heartbeats
     */
    public HeartbeatSendEvent(Peer peer, short time)
    {
      this.peer = peer;
      this.time = time;
    }

    /**
     * @deprecated #LEGACY
     * Send the heartbeat out to the peer
     */
    @Override
    public void run()
    {
      try
      {
        runTask();
      }
      catch(Throwable t)
      {
        t.printStackTrace();
      }
    }

    public void runTask()
    {
      if(peer.isUp())
      {
        DSHeartbeat heartbeat = new DSHeartbeat(time);
        peer.send(heartbeat);
      }
    }
  }

  /**
   * @deprecated #LEGACY
   */
  @Deprecated
  public class HeartbeatPanicEvent extends TimerTask
  {
    private Peer peer;

    /**
     * @deprecated #LEGACY
     * Construct a new panic event timer
     * @param peer The peer to monitor for its heartbeats
     */
    public HeartbeatPanicEvent(Peer peer)
    {
      this.peer = peer;
    }

    /**
     * @deprecated #LEGACY
     * Missed heartbeat - tell the peer to panic
     */
    @Override
    public void run()
    {
      try
      {
        runTask();
      }
      catch(Throwable t)
      {
        t.printStackTrace();
      }
    }

    public void runTask()
    {
      peer.heartbeatPanic();
    }
  }

  /**
   * @deprecated #LEGACY
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public List<Timer> getAllTimers()
  {
    return new ArrayList<Timer>() {{add(timer);}};
  }
}
