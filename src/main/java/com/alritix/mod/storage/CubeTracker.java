package com.alritix.mod.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decides which cubes should exist, based on where players are.
 *
 * <h2>Participation model</h2>
 *
 * <p>A cube is loaded if it is within {@code loadRadius} of
 * <em>any</em> player. A cube unloads only when it is outside
 * {@code unloadRadius} of <em>every</em> player.
 *
 * <p>The margin matters. Without it, a cube sitting exactly on the
 * boundary flickers in and out as the player takes single steps, which
 * causes generation thrash.
 *
 * <h2>Packing limit</h2>
 *
 * <p>The cube position key packs three 21-bit signed integers, so
 * coordinates must lie in {@code [-2^20, 2^20)}. That is ±1,048,576
 * cubes, or ±16,777,216 blocks. Cubes outside this range will alias
 * onto valid ones.
 */
public final class CubeTracker {

    private final int loadRadius;
    private final int unloadRadius;
    /**
     * Squared radii are kept as long so distance comparisons match the long arithmetic used in the
     * loops.
     */
    private final long loadRadiusSq;
    private final long unloadRadiusSq;

    /** Player id to the player's cube position. */
    private final Map<Integer, long[]> players = new HashMap<>();

    /** Currently materialised cubes. */
    private final Set<Long> loaded = new HashSet<>();

    /** Cubes that need generation this tick. */
    private final List<long[]> pendingLoads = new ArrayList<>();

    /** Cubes that can be saved and freed. */
    private final List<long[]> pendingUnloads = new ArrayList<>();

    // 21 bits each
    static final int BITS = 21;
    /**
     * MASK = 2,097,151 (21 low bits set). LIMIT = 1,048,576 is the first value that sign-extends
     * to a negative number.
     */
    static final long MASK = (1L << BITS) - 1;
    static final int LIMIT = 1 << (BITS - 1); // ±1,048,576

    public CubeTracker(int loadRadius) {
        // The default margin is 2 cubes. With the default load radius of 12, cubes unload beyond
        // 14.
        this(loadRadius, loadRadius + 2);
    }

    public CubeTracker(int loadRadius, int unloadRadius) {
        // Equal radii are rejected as well, so the margin is at least 1.
        if (unloadRadius <= loadRadius) {
            throw new IllegalArgumentException(
                    "unloadRadius must exceed loadRadius, or boundary jitter thrashes the loader");
        }
        this.loadRadius = loadRadius;
        this.unloadRadius = unloadRadius;
        this.loadRadiusSq = (long) loadRadius * loadRadius;
        this.unloadRadiusSq = (long) unloadRadius * unloadRadius;
    }

    public void updatePlayer(int playerId, int cubeX, int cubeY, int cubeZ) {
        // Overwrites any earlier position for this id. A new array is stored on every call.
        players.put(playerId, new long[]{cubeX, cubeY, cubeZ});
    }

    public void removePlayer(int playerId) {
        players.remove(playerId);
    }

    public int playerCount() {
        return players.size();
    }

    /** Recompute load and unload sets. Call once per tick. */
    public void recompute() {
        // pollLoads and pollUnloads only ever reflect the latest recompute.
        pendingLoads.clear();
        pendingUnloads.clear();

        // The union of all player spheres. Overlapping spheres collapse in the set, so each cube
        // is queued once.
        Set<Long> desired = new HashSet<>();
        for (long[] p : players.values()) {
            addSphere(desired, (int) p[0], (int) p[1], (int) p[2]);
        }

        for (long key : desired) {
            if (!loaded.contains(key)) {
                pendingLoads.add(unpack(key));
            }
        }

        for (long key : loaded) {
            // Hysteresis: with load 12 and unload 14, a cube at distance 13 is never newly loaded,
            // but once loaded it stays.
            if (!desired.contains(key) && beyondUnloadRadius(key)) {
                pendingUnloads.add(unpack(key));
            }
        }

        // Commit the new loaded set right away.
        for (long[] c : pendingLoads) loaded.add(pack((int) c[0], (int) c[1], (int) c[2]));
        // isLoaded reports the planned state, so cubes returned by pollLoads already count as
        // loaded before they are generated.
        for (long[] c : pendingUnloads) loaded.remove(pack((int) c[0], (int) c[1], (int) c[2]));
    }

    private void addSphere(Set<Long> out, int cx, int cy, int cz) {
        for (int dx = -loadRadius; dx <= loadRadius; dx++) {
            for (int dy = -loadRadius; dy <= loadRadius; dy++) {
                for (int dz = -loadRadius; dz <= loadRadius; dz++) {
                    // Every cell of the bounding box is tested. Radius 12 means 25³ = 15,625 tests
                    // per player per tick.
                    if ((long) dx * dx + (long) dy * dy + (long) dz * dz <= loadRadiusSq) {
                        out.add(pack(cx + dx, cy + dy, cz + dz));
                    }
                }
            }
        }
    }

    private boolean beyondUnloadRadius(long key) {
        // Sign extension in unpack keeps differences correct for negative coordinates.
        long[] c = unpack(key);
        for (long[] p : players.values()) {
            long dx = c[0] - p[0], dy = c[1] - p[1], dz = c[2] - p[2];
            if (dx * dx + dy * dy + dz * dz <= unloadRadiusSq) return false;
        }
        return true;
    }

    /** Cubes that should be generated this tick. */
    public List<long[]> pollLoads() {
        // Copies, so callers can modify the result. Repeated calls return the same contents until
        // the next recompute.
        return new ArrayList<>(pendingLoads);
    }

    /** Cubes that should be saved and freed this tick. */
    public List<long[]> pollUnloads() {
        return new ArrayList<>(pendingUnloads);
    }

    public int loadedCount() {
        return loaded.size();
    }

    public boolean isLoaded(int cubeX, int cubeY, int cubeZ) {
        return loaded.contains(pack(cubeX, cubeY, cubeZ));
    }

    /**
     * Load priority for a cube, lower is more urgent. Based on the
     * distance to the nearest player.
     */
    public int priority(int cubeX, int cubeY, int cubeZ) {
        long best = Long.MAX_VALUE;
        for (long[] p : players.values()) {
            long dx = cubeX - p[0], dy = cubeY - p[1], dz = cubeZ - p[2];
            best = Math.min(best, dx * dx + dy * dy + dz * dz);
        }
        // With no players this returns Integer.MAX_VALUE. sqrt is truncated, so a squared distance
        // of 8 gives priority 2.
        return best == Long.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.sqrt(best);
    }

    // -------------------------------------------------------------------------
    // Key packing
    // -------------------------------------------------------------------------

    static long pack(int x, int y, int z) {
        // Uses 63 of the 64 bits. Example: x = -1 is stored as 2,097,151 in the low 21 bits.
        return ((long) x & MASK)
                | (((long) y & MASK) << BITS)
                | (((long) z & MASK) << (2 * BITS));
    }

    static long[] unpack(long key) {
        return new long[]{
                sext((int) (key & MASK)),
                sext((int) ((key >>> BITS) & MASK)),
                sext((int) ((key >>> (2 * BITS)) & MASK))
        };
    }

    private static int sext(int v) {
        // Example: 2,097,151 ≥ 1,048,576, so it becomes 2,097,151 - 2,097,152 = -1.
        return v >= LIMIT ? v - (1 << BITS) : v;
    }

    /** The packing limit, in cubes, on each axis. */
    public static int packingLimitCubes() {
        return LIMIT;
    }
}
