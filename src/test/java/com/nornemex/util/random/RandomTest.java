/*
 * Samples the random helpers to check that int and double ranges include the minimum and exclude
 * the maximum. It also checks that a once-in-one chance always happens and that a random sleep
 * lasts at least its lower bound.
 */
package com.nornemex.util.random;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RandomTest {

    @Test
    public void numbersStayWithinMinInclusiveMaxExclusive() {
        // A thousand draws from only three int values make an off-by-one bound very likely to show
        // up.
        for (int i = 0; i < 1000; i++) {
            int value = RandomNumber.between(3, 6);
            assertTrue(value >= 3 && value < 6);
            double real = RandomNumber.between(-1.0, 1.0);
            assertTrue(real >= -1.0 && real < 1.0);
        }
        assertTrue(RandomNumber.happensOnceEvery(1));
    }

    @Test
    public void sleepLastsAtLeastTheMinimum() {
        long start = System.nanoTime();
        RandomSleep.between(20, 30);
        // nanoTime is monotonic, and 20 ms is 20,000,000 ns.
        assertTrue(System.nanoTime() - start >= 20_000_000L);
    }
}
