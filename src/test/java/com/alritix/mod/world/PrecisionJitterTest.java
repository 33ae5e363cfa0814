/*
 * Checks PrecisionJitter's step bands, its rounding to a grid, and its distance helper with the
 * vertical flag on and off.
 */
package com.alritix.mod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PrecisionJitterTest {

    @Test
    void stepGrowsInBandsAndStopsAtTheCap() {
        // Below 10,000 the step is 0, and NaN also gives 0. From 8,000,000 up, infinity included,
        // it stays at 1.
        assertEquals(0.0, PrecisionJitter.stepSize(9_999.999));
        assertEquals(0.0, PrecisionJitter.stepSize(Double.NaN));
        assertEquals(1.0 / 512, PrecisionJitter.stepSize(10_000));
        assertEquals(1.0 / 512, PrecisionJitter.stepSize(99_999.9));
        assertEquals(1.0 / 64, PrecisionJitter.stepSize(100_000));
        assertEquals(1.0 / 16, PrecisionJitter.stepSize(500_000));
        assertEquals(1.0 / 8, PrecisionJitter.stepSize(3_999_999));
        assertEquals(1.0 / 4, PrecisionJitter.stepSize(4_000_000));
        assertEquals(1.0, PrecisionJitter.stepSize(8_000_000));
        assertEquals(1.0, PrecisionJitter.stepSize(Double.POSITIVE_INFINITY));
    }

    @Test
    void quantizeRoundsToTheGridOnce() {
        assertEquals(10000.296875, PrecisionJitter.quantize(10000.3, 1.0 / 64));
        assertEquals(10000.296875, PrecisionJitter.quantize(10000.296875, 1.0 / 64));
        // Halves round upward: -1.5 goes to -1 and 1.5 goes to 2.
        assertEquals(-1.0, PrecisionJitter.quantize(-1.5, 1.0));
        assertEquals(2.0, PrecisionJitter.quantize(1.5, 1.0));
        // A step of 0 returns the input unchanged.
        assertEquals(10000.3, PrecisionJitter.quantize(10000.3, 0.0));
        // With the flag false, the second argument, 100, is left out, so 3 and 4 give 5. With it
        // true, 3, 12 and 4 give 13.
        assertEquals(5.0, PrecisionJitter.distance(3, 100, 4, 0, 0, 0, false));
        assertEquals(13.0, PrecisionJitter.distance(3, 12, 4, 0, 0, 0, true));
    }
}
