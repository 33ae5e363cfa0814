/*
 * Checks how StratumTerrain splits a y into a stratum and a local height, the range of its surface
 * heights, that a filled column matches per-block lookups, and where the far lands start. It also
 * checks how StratumArchetype alternates between strata and weights its pools by band. Every test
 * works from fixed seeds, and each one builds its own terrain, so they share no state.
 */
package com.alritix.mod.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WorldgenRulesTest {

    @Test
    void negativeYFallsInNegativeStrata() {
        // Strata are 2048 blocks tall and their indices round toward minus infinity: -1 lands in
        // stratum -1 at local height -1 - (-1 × 2048) = 2047, and -2049 crosses into stratum -2.
        assertEquals(-1, StratumTerrain.stratumIndex(-1));
        assertEquals(2047, StratumTerrain.localY(-1));
        assertEquals(-1, StratumTerrain.stratumIndex(-2048));
        assertEquals(0, StratumTerrain.localY(-2048));
        assertEquals(-2, StratumTerrain.stratumIndex(-2049));
        assertEquals(1, StratumTerrain.stratumIndex(2048));
    }

    @Test
    void surfaceStaysBetweenJustBelowSeaLevelAndTheSkyBand() {
        final StratumTerrain terrain = new StratumTerrain(42L);
        int lowest = Integer.MAX_VALUE, highest = Integer.MIN_VALUE;
        // This samples 321 x values across seven strata, with z = x / 3 so the columns run
        // diagonally rather than along one axis.
        for (int x = -40_000; x <= 40_000; x += 250) {
            for (int stratum = -3; stratum <= 3; stratum++) {
                final int surface = terrain.surfaceHeight(x, x / 3, stratum);
                lowest = Math.min(lowest, surface);
                highest = Math.max(highest, surface);
            }
        }
        // When the bound check fails, the message shows the observed range.
        assertTrue(lowest >= 920 && highest <= 1359, lowest + ".." + highest);
        assertTrue(highest > 1000, "no mountains: " + highest);
    }

    @Test
    void columnFillAgreesWithMaterialAtOnSampleBoundaries() {
        // Layered terrain over six strata, then the same columns all in the far lands.
        for (final StratumTerrain terrain : new StratumTerrain[] {new StratumTerrain(0L), new StratumTerrain(0L, 0)}) {
            // Six strata of 2048 cover y from -4096 up to 8192 exclusive, and each y is stored at
            // index y + 4096.
            final byte[] out = new byte[6 * 2048];
            for (int x = 0; x < 256; x += 32) {
                for (int z = 0; z < 256; z += 32) {
                    terrain.fillColumn(x, z, -4096, 8192, out);
                    // Only every eighth y is compared against materialAt.
                    for (int y = -4096; y < 8192; y += 8) {
                        assertEquals(terrain.materialAt(x, y, z), out[y + 4096], x + "," + y + "," + z);
                    }
                }
            }
        }
    }

    @Test
    void farLandsBeginAtTheThresholdOnEitherAxis() {
        final StratumTerrain terrain = new StratumTerrain(42L, 1000);
        assertFalse(terrain.inFarLands(999, -999));
        assertTrue(terrain.inFarLands(1000, 0));
        assertTrue(terrain.inFarLands(0, -1000));
        // Integer.MIN_VALUE has no positive int counterpart, so these lines check that the
        // threshold test still counts it as far lands on either axis.
        assertTrue(terrain.inFarLands(Integer.MIN_VALUE, 0));
        assertTrue(terrain.inFarLands(0, Integer.MIN_VALUE));
        // The one-argument constructor also counts this edge as far lands.
        assertTrue(new StratumTerrain(42L).inFarLands(Integer.MIN_VALUE, 0));
    }

    @Test
    void adjacentStrataDifferAndBandsWeightTheirPools() {
        for (long seed = 0; seed < 200; seed++) {
            for (int stratum = -40; stratum < 40; stratum++) {
                // Across 200 seeds and 80 neighbouring pairs, no stratum may share its archetype
                // with the stratum above it.
                assertNotEquals(StratumArchetype.forStratum(stratum, seed),
                        StratumArchetype.forStratum(stratum + 1, seed), "seed " + seed + " stratum " + stratum);
            }
        }
        // Across 2000 seeds: FROZEN fills 1/8 of the mid even pool and 5/8 of the high one,
        // ASHEN 1/8 of the mid even pool and 4/8 of the deep one.
        assertTrue(share(24, StratumArchetype.FROZEN) < 0.2);
        assertTrue(share(26, StratumArchetype.FROZEN) > 0.5);
        assertTrue(share(-24, StratumArchetype.ASHEN) < 0.2);
        assertTrue(share(-26, StratumArchetype.ASHEN) > 0.4);
    }

    /**
     * This gives the fraction of 2000 seeds that produce the archetype at this stratum; the
     * thresholds above leave room around the expected pool shares.
     */
    private static double share(int stratum, StratumArchetype archetype) {
        int hits = 0;
        for (long seed = 0; seed < 2000; seed++) {
            if (StratumArchetype.forStratum(stratum, seed) == archetype) hits++;
        }
        return hits / 2000.0;
    }
}
