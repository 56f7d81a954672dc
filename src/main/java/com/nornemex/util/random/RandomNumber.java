/*
 * Static helpers draw random ints, doubles and one-in-N chances, all from one shared Random seeded
 * with the current time.
 */
package com.nornemex.util.random;

import java.util.Random;

public class RandomNumber
{
   private final static Random RANDOM = new Random(System.currentTimeMillis());

   public static int between(final int minNumber, final int maxNumber)
   {
      // The upper bound is exclusive: between(3, 7) yields 3 to 6, and maxNumber must exceed
      // minNumber.
      return minNumber + RANDOM.nextInt(maxNumber - minNumber);
   }
   
   public static double between(final double minNumber, final double maxNumber)
   {
      return minNumber + RANDOM.nextDouble()*(maxNumber - minNumber);
   }

   public static boolean happensOnceEvery(int interval)
   {
      return between(0, interval) == 0;
   }
}
