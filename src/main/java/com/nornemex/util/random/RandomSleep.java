/*
 * Sleeps for a random number of milliseconds from minMillis up to but not including maxMillis,
 * returning early if interrupted.
 */
package com.nornemex.util.random;

public class RandomSleep
{
   public static void between(final int minMillis, final int maxMillis)
   {
      try
      {
         Thread.sleep(RandomNumber.between(minMillis, maxMillis));
      }
      catch (InterruptedException ie)
      {
      }
   }
}
