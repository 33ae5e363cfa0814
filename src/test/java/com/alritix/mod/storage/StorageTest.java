/*
 * Exercises SparseCubeStorage and CubeTracker directly, without the game. The storage test uses
 * Integer.MIN_VALUE and MAX_VALUE coordinates, so column keys must keep x and z apart at both ends
 * of the int range. It then follows puts, replacement, null puts, column removal and clear through
 * the cube and column counts. The tracker test checks sphere sizes, the gap between load and
 * unload radius, and the unloads left after a player is removed.
 */
package com.alritix.mod.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import org.junit.jupiter.api.Test;

class StorageTest {

    @Test
    void sparseStorageKeepsCubesByColumn() {
        final SparseCubeStorage<String> storage = new SparseCubeStorage<>();
        storage.put(-3, 5, Integer.MIN_VALUE, "a");
        storage.put(-3, -7, Integer.MIN_VALUE, "b");
        storage.put(new CubePos(Integer.MAX_VALUE, 0, -1), "c");
        assertEquals("b", storage.get(-3, -7, Integer.MIN_VALUE));
        assertNull(storage.get(-3, 6, Integer.MIN_VALUE));
        // put returns the value it replaced, and the cube count stays at 3.
        assertEquals("a", storage.put(-3, 5, Integer.MIN_VALUE, "a2"));
        assertEquals(3, storage.cubeCount());
        // Two cubes share column -3, MIN_VALUE, and the third stands alone.
        assertEquals(2, storage.columnCount());
        assertEquals(OptionalInt.of(-7), storage.minCubeY(-3, Integer.MIN_VALUE));
        assertEquals(OptionalInt.of(5), storage.maxCubeY(-3, Integer.MIN_VALUE));
        assertEquals(OptionalInt.empty(), storage.minCubeY(0, 0));

        final Map<CubePos, String> seen = new HashMap<>();
        storage.forEach(seen::put);
        assertEquals(Map.of(new CubePos(-3, 5, Integer.MIN_VALUE), "a2", new CubePos(-3, -7, Integer.MIN_VALUE), "b",
                new CubePos(Integer.MAX_VALUE, 0, -1), "c"), seen);

        // Putting null removes the cube and returns the old value. Its now-empty column is
        // dropped, so the column count falls to 1.
        assertEquals("c", storage.put(Integer.MAX_VALUE, 0, -1, null));
        assertFalse(storage.contains(Integer.MAX_VALUE, 0, -1));
        assertEquals(1, storage.columnCount());
        // removeColumn returns how many cubes it dropped.
        assertEquals(2, storage.removeColumn(-3, Integer.MIN_VALUE));
        assertEquals(0, storage.cubeCount());
        storage.put(1, 1, 1, "d");
        storage.clear();
        assertEquals(0, storage.cubeCount());
        assertEquals(0, storage.columnCount());
    }

    @Test
    void trackerLoadsAroundPlayersWithHysteresis() {
        // Equal load and unload radii are rejected.
        assertThrows(IllegalArgumentException.class, () -> new CubeTracker(4, 4));
        final CubeTracker tracker = new CubeTracker(2, 4);
        tracker.updatePlayer(1, 0, 0, 0);
        tracker.updatePlayer(2, -100, -100, -100);
        tracker.recompute();
        // A radius-2 sphere holds 33 cubes; two players far apart load 66.
        assertEquals(66, tracker.pollLoads().size());
        assertEquals(0, tracker.pollUnloads().size());
        assertTrue(tracker.isLoaded(-100, -102, -100));
        assertFalse(tracker.isLoaded(0, 3, 0));
        // The cube at offset 1, 1, -2 from player 1 has priority 2.
        assertEquals(2, tracker.priority(1, 1, -2));

        // Player 1 moves 3 cubes up: the cube at y=-2 is now 5 away and unloads, y=0 is 3 away and stays.
        tracker.updatePlayer(1, 0, 3, 0);
        tracker.recompute();
        final List<long[]> unloads = tracker.pollUnloads();
        assertTrue(unloads.stream().anyMatch(c -> c[0] == 0 && c[1] == -2 && c[2] == 0));
        assertTrue(unloads.stream().allMatch(c -> c[1] < 0));
        assertTrue(tracker.isLoaded(0, 0, 0));
        assertFalse(tracker.isLoaded(0, -2, 0));
        assertTrue(tracker.pollLoads().stream().anyMatch(c -> c[0] == 0 && c[1] == 5 && c[2] == 0));

        tracker.removePlayer(2);
        tracker.recompute();
        // Once recompute runs, all 33 of player 2's cubes come back as unloads.
        assertEquals(33, tracker.pollUnloads().size());
        assertFalse(tracker.isLoaded(-100, -100, -100));
    }
}
