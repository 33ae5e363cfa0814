package com.alritix.mod.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

/**
 * Sparse storage of objects of type {@code T} at cube-grid positions.
 *
 * <p>Two-level lookup: an outer map keyed by column, and an inner map
 * keyed by cube Y. Only stored cubes take memory, and a column is
 * dropped once its last cube is removed.
 *
 * <p>{@link #cubeCount()} counts stored cubes across the whole world, and
 * {@link #columnCount()} counts columns that hold at least one.
 */
public final class SparseCubeStorage<T> {

    /** Outer: column key → inner: cube Y → T. */
    private final Map<Long, Map<Integer, T>> columns = new HashMap<>();
    /**
     * Kept in step by put, remove, removeColumn and clear. It must always equal the sum of the
     * inner map sizes.
     */
    private int cubeCount = 0;

    public T get(int cubeX, int cubeY, int cubeZ) {
        Map<Integer, T> column = columns.get(CubePos.columnKey(cubeX, cubeZ));
        return column == null ? null : column.get(cubeY);
    }

    public T get(CubePos pos) {
        return get(pos.x(), pos.y(), pos.z());
    }

    /** Store or replace a cube. Returns the previous value, or {@code null}. */
    public T put(int cubeX, int cubeY, int cubeZ, T value) {
        // A null value means removal, so stored values are never null. contains() and the prev ==
        // null counting depend on that.
        if (value == null) return remove(cubeX, cubeY, cubeZ);
        Map<Integer, T> column = columns.computeIfAbsent(
                CubePos.columnKey(cubeX, cubeZ), k -> new HashMap<>());
        T prev = column.put(cubeY, value);
        // Replacing an existing value leaves the count unchanged.
        if (prev == null) cubeCount++;
        return prev;
    }

    public T put(CubePos pos, T value) {
        return put(pos.x(), pos.y(), pos.z(), value);
    }

    /** Remove a cube. Returns its value, or {@code null}. */
    public T remove(int cubeX, int cubeY, int cubeZ) {
        long key = CubePos.columnKey(cubeX, cubeZ);
        Map<Integer, T> column = columns.get(key);
        if (column == null) return null;
        T prev = column.remove(cubeY);
        if (prev != null) cubeCount--;
        // Dropping emptied columns keeps columnCount limited to columns that still hold a cube.
        if (column.isEmpty()) columns.remove(key);
        return prev;
    }

    public boolean contains(int cubeX, int cubeY, int cubeZ) {
        return get(cubeX, cubeY, cubeZ) != null;
    }

    /** Total cubes stored across the world. */
    public int cubeCount() { return cubeCount; }

    /** Number of columns currently holding at least one cube. */
    public int columnCount() { return columns.size(); }

    /**
     * Lowest cube Y in a column, or {@link OptionalInt#empty} if the
     * column is absent.
     */
    public OptionalInt minCubeY(int cubeX, int cubeZ) {
        Map<Integer, T> column = columns.get(CubePos.columnKey(cubeX, cubeZ));
        if (column == null || column.isEmpty()) return OptionalInt.empty();
        int min = Integer.MAX_VALUE;
        // The HashMap is unordered, so this is a linear scan over every cube in the column.
        for (int y : column.keySet()) if (y < min) min = y;
        return OptionalInt.of(min);
    }

    /** Highest cube Y in a column. */
    public OptionalInt maxCubeY(int cubeX, int cubeZ) {
        Map<Integer, T> column = columns.get(CubePos.columnKey(cubeX, cubeZ));
        if (column == null || column.isEmpty()) return OptionalInt.empty();
        int max = Integer.MIN_VALUE;
        for (int y : column.keySet()) if (y > max) max = y;
        return OptionalInt.of(max);
    }

    /** Visit every cube stored in one column. */
    public void forEachInColumn(int cubeX, int cubeZ, java.util.function.BiConsumer<Integer, T> visitor) {
        Map<Integer, T> column = columns.get(CubePos.columnKey(cubeX, cubeZ));
        // Visit order is unspecified. The visitor must not add or remove cubes in this column
        // while iterating.
        if (column != null) column.forEach(visitor);
    }

    /** Iterate every stored cube. */
    public void forEach(java.util.function.BiConsumer<CubePos, T> visitor) {
        // The visitor must not modify the storage, or HashMap iteration throws
        // ConcurrentModificationException.
        columns.forEach((key, column) -> {
            int cx = CubePos.columnX(key), cz = CubePos.columnZ(key);
            column.forEach((cy, value) -> visitor.accept(new CubePos(cx, cy, cz), value));
        });
    }

    /**
     * Drop an entire column. Returns the cube count it held.
     */
    public int removeColumn(int cubeX, int cubeZ) {
        Map<Integer, T> column = columns.remove(CubePos.columnKey(cubeX, cubeZ));
        if (column == null) return 0;
        // The column is already detached, so its size is the number of cubes being dropped.
        cubeCount -= column.size();
        return column.size();
    }

    /** Remove everything. */
    public void clear() {
        columns.clear();
        cubeCount = 0;
    }
}
