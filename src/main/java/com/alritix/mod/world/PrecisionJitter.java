package com.alritix.mod.world;

/**
 * Distance-based quantization of player positions.
 *
 * <p>Beyond {@link #MIN_DISTANCE} from spawn, a position is rounded to a step
 * that grows with distance in bands, from 1/512 block up to a whole block at
 * {@link #CAP_DISTANCE} and beyond. The distance is horizontal unless
 * {@code includeVertical} is set.
 *
 * <p>Pure, side-effect-free, no Minecraft-runtime dependencies.
 */
public final class PrecisionJitter {

    /**
     * Banded step-size schedule: {@code { fromDistance, stepSize }}, ascending.
     * A position's step is the step of the <em>largest</em> band it has passed
     * (distance at-or-beyond {@code fromDistance}); below
     * {@link #MIN_DISTANCE} there is no quantization at all.
     */
    private static final double[][] TABLE = {
            { 10_000,    1.0D / 512 },
            { 100_000,   1.0D / 64 },
            { 500_000,   1.0D / 16 },
            { 1_000_000, 1.0D / 8 },
            { 4_000_000, 1.0D / 4 },
            { 8_000_000, 1.0D / 1 },
    };

    /** Below this distance from spawn there is no quantization at all. */
    public static final double MIN_DISTANCE = 10_000;

    /** Beyond this distance the step no longer grows. */
    public static final double CAP_DISTANCE = 8_000_000;

    private PrecisionJitter() {
    }

    /**
     * Step size for a point {@code distanceFromSpawn} blocks from spawn.
     *
     * @return the quantization step, or {@code 0} for no quantization
     */
    public static double stepSize(double distanceFromSpawn) {
        if (!(distanceFromSpawn >= MIN_DISTANCE)) {
            // also catches NaN
            return 0.0D;
        }
        // The first band starts at MIN_DISTANCE, so past the guard this is always overwritten.
        // Bands must stay ascending because the loop stops at the first one not yet reached.
        // Example: 250,000 gives 1/64; 8,000,000 or more gives 1.
        double step = 0.0D;
        for (double[] band : TABLE) {
            if (distanceFromSpawn >= band[0]) {
                step = band[1];
            } else {
                break;
            }
        }
        return step;
    }

    /** Distance between two points, horizontal or full-3D. */
    public static double distance(double x, double y, double z,
                                  double spawnX, double spawnY, double spawnZ,
                                  boolean includeVertical) {
        double dx = x - spawnX;
        double dz = z - spawnZ;
        if (!includeVertical) {
            return Math.sqrt(dx * dx + dz * dz);
        }
        double dy = y - spawnY;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Round {@code coord} to the nearest multiple of {@code step}. */
    public static double quantize(double coord, double step) {
        if (step <= 0.0D) {
            return coord;
        }
        // Every table step is a power of two, so the division and multiplication are exact and
        // quantizing twice gives the same value. Example: 10000.3 at 1/64 becomes 640019/64 =
        // 10000.296875. Halves round toward positive infinity.
        return Math.round(coord / step) * step;
    }

    /** The ULP of {@code coord} if it were a 32-bit float ({@code 2^-23} below 1). */
    public static double realFloatUlp(double coord) {
        double a = Math.abs(coord);
        if (a < 1.0D) {
            return Math.pow(2.0D, -23);
        }
        // Example: 10,000 has exponent 13, so the result is 2^-10 = 1/1024; at 8,000,000 the
        // result is 2^-1.
        int exponent = (int) Math.floor(Math.log(a) / Math.log(2.0D));
        return Math.pow(2.0D, exponent - 23);
    }

    /** A short, operator-readable description of a step, e.g. {@code "1/64"}. */
    public static String describeStep(double step) {
        if (step <= 0.0D) {
            return "none";
        }
        if (step >= 1.0D) {
            return String.valueOf((long) step);
        }
        return "1/" + Math.round(1.0D / step);
    }
}
