package com.nornemex.legacydatasrc.monitoring;

import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

/**
 * Default timer implementation - prods timed things once a second.
 */
@Deprecated
public class EverySecondTimer implements Timer
{
  /**
   * Number of millisecond in a second.
   */
  static private final int SECOND_IN_MILLIS = 1000;
  protected final java.util.Timer sharedTimer;
  protected Set<CallTimedThingTimerTask> allTasks =
      new HashSet<CallTimedThingTimerTask>();

  /**
   * <p>
   * Creates an instance of the <tt>EverySecondTimer</tt>.
   * </p>
   * <p>
   * This is the default constructor for this class; the tasks are scheduled
   * on a timer of its own, which runs on a daemon thread.
   * </p>
   */
  @Deprecated
  public EverySecondTimer()
  {
    // A daemon timer thread does not keep the JVM running once the other threads end.
    sharedTimer = new java.util.Timer(true);
  }
  /**
   * <p>
   * Creates an instance of the <tt>EverySecondTimer</tt> that schedules its
   * tasks on the given timer.
   * </p>
   * 
   * @param sharedTimer
   *          the shared timer to use
   */
  @Deprecated
  public EverySecondTimer(final java.util.Timer sharedTimer)
  {
    this.sharedTimer = sharedTimer;
  }
  /**
   * Timer task that callsback to a timedThing. Set by the constructor.
   */
  @Deprecated
  public class CallTimedThingTimerTask extends TimerTask
  {
    private final TimedThing timedThing;
    /**
     * Constructs the TimerTask used to call into a TimedThing when it's
     * prodded.
     * 
     * @param timedThing
     *          the thing to be prodded each time the task runs.
     */
    @Deprecated
    public CallTimedThingTimerTask(final TimedThing timedThing)
    {
      this.timedThing = timedThing;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public void run()
    {
      // An exception escaping prod ends the java.util.Timer thread and cancels every task on that
      // timer, including those of other users of a shared timer.
      timedThing.prod();
    }
    /**
     * @return the timedThing.
     */
    @Deprecated
    protected TimedThing getTimedThing()
    {
      return timedThing;
    }
  }
  /**
   * {@inheritDoc}
   */
  @Deprecated
  public synchronized void atEveryInterval(final TimedThing timedThing)
  {
    // Each call makes a new task, so registering the same TimedThing twice prods it twice per
    // interval.
    CallTimedThingTimerTask callTimedThingTimerTask = new CallTimedThingTimerTask(timedThing);
    allTasks.add(callTimedThingTimerTask);
    scheduleTask(callTimedThingTimerTask);
  }
  @Deprecated
  protected void scheduleTask(CallTimedThingTimerTask callTimedThingTimerTask)
  {
    // The interval is both delay and period, so the first prod comes one interval after
    // registration. Late runs are then caught up in quick succession at fixed rate.
    sharedTimer.scheduleAtFixedRate(callTimedThingTimerTask,
                                    getInterval(),
                                    getInterval());
  }
  /**
   * @return the interval this timer uses.
   */
  @Deprecated
  public long getInterval()
  {
    // scheduleTask reads this for each new task, so a subclass can change the interval by
    // overriding it.
    return SECOND_IN_MILLIS;
  }
}
