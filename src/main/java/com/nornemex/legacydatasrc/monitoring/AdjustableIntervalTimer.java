package com.nornemex.legacydatasrc.monitoring;

import java.util.HashSet;
import java.util.Set;

/**
 * This timer allows resetting the durations of the tasks. Use
 * <code>setInterval</code> to make all currently executed tasks obsolete -
 * tasks will be restarted at the new intervals.
 */
@Deprecated
public class AdjustableIntervalTimer extends EverySecondTimer
{
  // Our interval in millis.
  private long interval;
  /**
   * Constructs a timer with the given interval.
   * 
   * @param interval
   *          in millis
   * @param sharedTimer
   *          the shared timer to use
   */
  @Deprecated
  public AdjustableIntervalTimer(final long interval,
                                 final java.util.Timer sharedTimer)
  {
    super(sharedTimer);
    this.interval = interval;
  }
  /**
   * @see com.nornemex.legacydatasrc.monitoring.EverySecondTimer#getInterval()
   */
  @Override
  @Deprecated
  public long getInterval()
  {
    return interval;
  }
  /**
   * Reset the interval for all tasks. Interval must be positive.
   * 
   * @param interval
   *          the new interval value.
   */
  @Deprecated
  public synchronized void setInterval(final long interval)
  {
    if (interval != this.interval)
    {
      this.interval = interval;
      rescheduleAllTasks();
    }
  }
  /**
   * Removes and reschedules each task currently running with the
   * AdjustableIntervalTimer. Resets the schedules according to our interval
   * threshold.
   */
  @Deprecated
  private synchronized void rescheduleAllTasks()
  {
    final Set<CallTimedThingTimerTask> newTasks =
        new HashSet<CallTimedThingTimerTask>();
    for (CallTimedThingTimerTask task : allTasks)
    {
      task.cancel();
      final CallTimedThingTimerTask newTask =
          new CallTimedThingTimerTask(task.getTimedThing());
      scheduleTask(newTask);
      newTasks.add(newTask);
    }
    allTasks = newTasks;
  }
}
