package com.alritix.mod.storage;

/**
 * A position on the cube grid: one cube is 16×16×16 blocks.
 *
 * <p>A column is the stack of cubes sharing one (x, z). Its key packs both
 * coordinates into one long, one-to-one over the whole int range, so
 * {@link #columnX} and {@link #columnZ} always give them back exactly.
 */
public record CubePos(int x, int y, int z) {

    /** x in the high 32 bits, z in the low 32 bits. */
    public static long columnKey(int cubeX, int cubeZ) {
        // z is masked to its 32 bits, or a negative z would sign-extend over x.
        return ((long) cubeX << 32) | (cubeZ & 0xFFFF_FFFFL);
    }

    public static int columnX(long key) {
        return (int) (key >> 32);
    }

    public static int columnZ(long key) {
        // The cast keeps the low 32 bits, so a negative z comes back negative.
        return (int) key;
    }
}
