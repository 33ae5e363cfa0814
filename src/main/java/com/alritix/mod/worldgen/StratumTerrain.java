package com.alritix.mod.worldgen;

import java.util.Arrays;

/**
 * Pure, deterministic terrain for a vertical stack of floors.
 *
 * The world is a stack of {@link #STRATUM_HEIGHT}-block floors, each with its own
 * {@link StratumArchetype}.
 *
 * Per-floor layout (local Y):
 * <ul>
 *   <li>{@code 0..4}       bedrock floor</li>
 *   <li>{@code <64}        solid, uncarved foundation</li>
 *   <li>{@code <700}       deep rock with caves</li>
 *   <li>{@code <960}       sparse shallow caverns</li>
 *   <li>{@code 960}        sea level</li>
 *   <li>{@code <1360}      surface band: hills and mountains</li>
 *   <li>{@code 1360..1749} open sky holding floating islands</li>
 *   <li>{@code 1750+}      empty void up to the next floor</li>
 * </ul>
 *
 * Past {@link #farLandsThreshold()} on either horizontal axis the layered column is
 * replaced by a separate far-lands noise field.
 */
public final class StratumTerrain {
    /**
     * fillColumn stores these ids as bytes, so every id must stay below 128.
     */
    public static final int AIR = 0, STONE = 1, DEEPSLATE = 2, DIRT = 3, GRASS = 4,
            WATER = 5, BEDROCK = 6, SAND = 7, SANDSTONE = 8, SNOW = 9, ICE = 10,
            PACKED_ICE = 11, BASALT = 12, BLACKSTONE = 13, MYCELIUM = 14, CALCITE = 15,
            AMETHYST = 16, LAVA = 17;

    public static final int STRATUM_HEIGHT = 2048;
    /** Top of the solid, uncarved foundation (local Y). */
    public static final int FOUNDATION_TOP = 64;
    /** Where deep caves end and sparse shallow caverns begin (local Y). */
    public static final int DEEP_STONE_TOP = 700;
    /**
     * Sea level (local Y).
     */
    public static final int SEA_LEVEL = 960;
    /** Where the open island sky begins (local Y). */
    public static final int SKY_START = 1360;
    /**
     * From here up to the next floor everything is air (local Y).
     */
    public static final int VOID_START = 1750;

    /** Amplitude of the rolling hills around sea level. */
    private static final int HILL_AMPLITUDE = 40;

    /**
     * Maximum mountain lift for ordinary peaks.
     */
    private static final int COMMON_PEAK = 240;
    /** Maximum mountain lift for the rare hero peaks. */
    private static final int HERO_PEAK = 400;
    /** Mountain-mask value above which a column starts to rise. */
    private static final double MASK_GATE = 0.05;
    /** Mountain-mask value at which the rise reaches its full height. */
    private static final double MASK_NORM = 0.5;
    /**
     * Mask and ridge values a column must both exceed to use the hero cap.
     */
    private static final double HERO_MASK = 0.42;
    private static final double HERO_RIDGE = 0.92;

    /**
     * Default |coordinate| threshold, in blocks, at which the far lands begin.
     */
    public static final int FAR_LANDS_THRESHOLD = 12_550_821;

    private final long seed;
    private final int farLandsThreshold;

    /** Vertical spacing of the interpolated cave and island noise samples. */
    private static final int CAVE_STRIDE = 8;

    public StratumTerrain(long seed) {
        this(seed, FAR_LANDS_THRESHOLD);
    }

    /**
     * The threshold is compared against |x| and |z| separately, not against a radius.
     */
    public StratumTerrain(long seed, int farLandsThreshold) {
        this.seed = seed;
        this.farLandsThreshold = farLandsThreshold;
    }

    /** @return the |coord| threshold at which FAR LANDS activates. */
    public int farLandsThreshold() {
        return farLandsThreshold;
    }

    /**
     * @return true if {@code (worldX, worldZ)} is in the FAR LANDS region — i.e.
     * {@code max(|x|, |z|) >= farLandsThreshold}.
     */
    public boolean inFarLands(int worldX, int worldZ) {
        // Widening to long before Math.abs matters because Math.abs(Integer.MIN_VALUE) stays
        // negative and would never reach the threshold. A threshold of 0 or less puts every column
        // in the far lands.
        return Math.abs((long) worldX) >= farLandsThreshold
                || Math.abs((long) worldZ) >= farLandsThreshold;
    }

    /**
     * Far-lands intensity in [0,1] driven by the distance beyond the threshold.
     * 0 just past the edge; ramps linearly to 1 over 200,000 blocks.
     * Used to stretch the far-lands noise vertically.
     */
    private double farLandsIntensity(int worldX, int worldZ) {
        // Long arithmetic keeps the subtraction from overflowing. With the default threshold, |x|
        // = 12,650,821 gives over = 100,000 and an intensity of 0.5.
        long over = Math.max(Math.abs((long) worldX), Math.abs((long) worldZ)) - farLandsThreshold;
        if (over < 0) return 0.0;
        double t = over / 200_000.0;
        return t > 1.0 ? 1.0 : t;
    }

    public static int stratumIndex(int worldY) {
        // floorDiv keeps negative Y in negative strata: worldY -1 is stratum -1.
        return Math.floorDiv(worldY, STRATUM_HEIGHT);
    }

    public static int localY(int worldY) {
        // floorMod keeps local Y in 0..2047: worldY -1 is local 2047.
        return Math.floorMod(worldY, STRATUM_HEIGHT);
    }

    public int surfaceHeight(int worldX, int worldZ, int stratum) {
        StratumArchetype arch = archetypeFor(stratum);
        // The stratum is promoted to long and the product wraps, so each floor gets its own seed.
        // Every noise field of a stratum offsets from this same base.
        long s = seed + stratum * 0x9E3779B97F4A7C15L;
        // Gentle rolling hills around sea level.
        double hills = fractal(worldX * 0.004, worldZ * 0.004, 4, s);
        double h = SEA_LEVEL + hills * HILL_AMPLITUDE;
        // Very low-frequency mountain mask: only where it is positive enough does
        // the land rise, shaped by a secondary ridge field.
        double mask = fractal(worldX * 0.0009, worldZ * 0.0009, 3, s ^ 0x5DEECE66DL);
        if (mask > MASK_GATE) {
            // How deep into a mountain area we are, normalised and clamped to 1.
            double t = (mask - MASK_GATE) / (MASK_NORM - MASK_GATE);
            if (t > 1.0) t = 1.0;
            double ridge = 1.0 - Math.abs(fractal(worldX * 0.003, worldZ * 0.003, 4, s ^ 0xA5A5A5A5L));
            // Squaring t makes the rise ease in from the gate instead of starting with a step.
            double lift = t * t * ridge;
            // Columns deep in the mask and high on the ridge use the taller hero
            // cap; everything else uses the common cap.
            double peakCap = (mask > HERO_MASK && ridge > HERO_RIDGE) ? HERO_PEAK : COMMON_PEAK;
            // Per-stratum prominence from the archetype.
            h += lift * peakCap * arch.peakScale;
        }
        int result = (int) Math.round(h);
        // Clamp between a little below sea level and just under the sky band.
        int min = SEA_LEVEL - HILL_AMPLITUDE;
        // This is always 1359, so the surface stays within [920, 1359] and is always below
        // SKY_START. Steps 3 and 4a in fillColumn rely on that, since nothing between the surface
        // and the sky band is left unfilled.
        int max = Math.min(SKY_START, 1359);
        return result < min ? min : result > max ? max : result;
    }

    /**
     * Fill {@code out} for world Y {@code [minY, maxY)} at one (x, z); index 0
     * holds world Y minY. Cave and island noise is sampled every
     * {@link #CAVE_STRIDE} blocks and interpolated in between, and constant runs
     * are written with a single {@link Arrays#fill}.
     *
     * @param minY inclusive start world Y
     * @param maxY exclusive end world Y
     * @param out  buffer; index {@code y - minY} receives the voxel
     */
    public void fillColumn(int worldX, int worldZ, int minY, int maxY, byte[] out) {
        // out must hold at least maxY - minY entries. The range may span several strata, and each
        // pass of the outer loop handles the part that lies in one stratum.
        int y = minY;
        while (y < maxY) {
            int stratum = stratumIndex(y);
            int base = stratum * STRATUM_HEIGHT;
            int stratumEnd = Math.min(maxY, base + STRATUM_HEIGHT);
            StratumArchetype arch = archetypeFor(stratum);
            int seaLevel = arch.seaLevel();
            boolean hasFluid = arch.hasFluid();
            boolean far = inFarLands(worldX, worldZ);
            // The surface is only computed for layered terrain; the far lands do not use it.
            int surface = far ? 0 : surfaceHeight(worldX, worldZ, stratum);
            // Far lands: evaluated voxel by voxel.
            if (far) {
                for (int yy = y; yy < stratumEnd; yy++) {
                    // The far lands have no constant runs, so every voxel is evaluated on its own.
                    out[yy - minY] = (byte) farLandsMaterial(worldX, yy - base, worldZ, stratum, arch);
                }
                y = stratumEnd;
                continue;
            }

            // Normal terrain: cave and island noise is sampled at stride-aligned
            // cell boundaries and linearly interpolated in between; the carve test
            // runs on the interpolated value.
            long caveSeed = seed + stratum * 0x9E3779B97F4A7C15L + 0x1234567L;
            long shallowSeed = seed + stratum * 0x9E3779B97F4A7C15L + 0x7654321L;
            long islandSeed = seed + stratum * 0x9E3779B97F4A7C15L + 0xABCDEFL;
            // Sampled noise values at the current cell's bounds, plus the cell they
            // belong to. Integer.MIN_VALUE forces a fresh sample.
            double caveLo = 0.0, caveHi = 0.0;
            double shalLo = 0.0, shalHi = 0.0;
            double islandLo = 0.0, islandHi = 0.0;
            // Cells are never negative here, so MIN_VALUE never matches a real cell. The samples
            // start fresh in each stratum because these locals are re-declared on every pass of
            // the outer loop.
            int caveSampledAt = Integer.MIN_VALUE;
            int shalSampledAt = Integer.MIN_VALUE;
            int islandSampledAt = Integer.MIN_VALUE;

            for (int yy = y; yy < stratumEnd; yy++) {
                int ly = yy - base;
                int idx = yy - minY;
                // 1) empty void above the sky band.
                if (ly >= VOID_START) {
                    int gapEnd = Math.min(stratumEnd, base + STRATUM_HEIGHT);
                    Arrays.fill(out, idx, gapEnd - minY, (byte) AIR);
                    // The loop increments next, so landing on the last filled index resumes at the
                    // first unfilled one.
                    yy = gapEnd - 1;
                    continue;
                }

                // 2) bedrock floor, then the solid, uncarved foundation.
                if (ly < FOUNDATION_TOP) {
                    int runEnd = Math.min(stratumEnd,
                            base + (ly < 5 ? 5 : FOUNDATION_TOP));
                    Arrays.fill(out, idx, runEnd - minY, (byte) (ly < 5 ? BEDROCK : arch.deepMaterial));
                    yy = runEnd - 1;
                    continue;
                }
                // 3) open sky: floating islands that thin out towards the void.
                if (ly >= SKY_START) {
                    double fade = 1.0 - (ly - SKY_START) / (double) (VOID_START - SKY_START);
                    // The noise is at most 1 in magnitude and fade only falls with height. So with
                    // a non-negative islandScale, once fade * islandScale is at most 0.52, no
                    // higher cell can pass, and the rest up to VOID_START is filled with air in
                    // one go. With islandScale 1 this happens from ly 1548 up.
                    if (fade * arch.islandScale <= 0.52) {
                        int runEnd = Math.min(stratumEnd, base + VOID_START);
                        Arrays.fill(out, idx, runEnd - minY, (byte) AIR);
                        yy = runEnd - 1;
                        continue;
                    }
                    // Cells are stride-aligned in local Y, so ly 1365 samples at 1360 and 1368
                    // with f = 5/8. Between the boundaries the result can differ from islandAt,
                    // which materialAt evaluates directly.
                    int icell = Math.floorDiv(ly, CAVE_STRIDE) * CAVE_STRIDE;
                    if (icell != islandSampledAt) {
                        islandSampledAt = icell;
                        islandLo = fractal3(worldX * 0.008, icell * 0.012, worldZ * 0.008, 3, islandSeed);
                        islandHi = fractal3(worldX * 0.008, (icell + CAVE_STRIDE) * 0.012, worldZ * 0.008, 3, islandSeed);
                    }
                    double f = (ly - icell) / (double) CAVE_STRIDE;
                    out[idx] = (byte) ((lerp(f, islandLo, islandHi) * fade * arch.islandScale > 0.52)
                            ? arch.deepMaterial : AIR);
                    continue;
                }
                // 4a) above the surface — fill fluid up to sea level, else AIR.
                //     The whole run is constant, so a single Arrays.fill suffices.
                if (ly > surface) {
                    if (hasFluid && ly <= seaLevel) {
                        // The fluid run stops at the archetype's sea level, capped at SKY_START.
                        // The following iteration then sees ly above seaLevel and fills air up to
                        // SKY_START.
                        int runEnd = Math.min(stratumEnd, base + Math.min(seaLevel + 1, SKY_START));
                        Arrays.fill(out, idx, runEnd - minY, (byte) arch.fluidMaterial);
                        yy = runEnd - 1;
                    } else {
                        int runEnd = Math.min(stratumEnd, base + SKY_START);
                        Arrays.fill(out, idx, runEnd - minY, (byte) AIR);
                        yy = runEnd - 1;
                    }
                    continue;
                }
                // 4b) at/below the surface — caves, except in the crust just
                //     under the surface, which stays solid.
                boolean nearSurface = ly > surface - 5;
                if (!nearSurface) {
                    int cell = Math.floorDiv(ly, CAVE_STRIDE) * CAVE_STRIDE;
                    double f = (ly - cell) / (double) CAVE_STRIDE;
                    if (ly < DEEP_STONE_TOP) {
                        if (cell != caveSampledAt) {
                            caveSampledAt = cell;
                            caveLo = fractal3(worldX * 0.012, cell * 0.02, worldZ * 0.012, 3, caveSeed);
                            caveHi = fractal3(worldX * 0.012, (cell + CAVE_STRIDE) * 0.02, worldZ * 0.012, 3, caveSeed);
                        }
                        // A larger caveBias lowers the threshold and carves more air. The shallow
                        // test below uses the higher 0.58 base, so its caverns stay sparser.
                        if (lerp(f, caveLo, caveHi) > 0.42 - arch.caveBias) {
                            out[idx] = (byte) AIR;
                            continue;
                        }
                    } else if (ly < SEA_LEVEL) {
                        if (cell != shalSampledAt) {
                            shalSampledAt = cell;
                            shalLo = fractal3(worldX * 0.02, cell * 0.035, worldZ * 0.02, 2, shallowSeed);
                            shalHi = fractal3(worldX * 0.02, (cell + CAVE_STRIDE) * 0.035, worldZ * 0.02, 2, shallowSeed);
                        }
                        if (lerp(f, shalLo, shalHi) > 0.58 - arch.caveBias) {
                            out[idx] = (byte) AIR;
                            continue;
                        }
                    }
                }
                if (ly == surface) out[idx] = (byte) arch.surfaceMaterial;
                else if (ly > surface - 4) out[idx] = (byte) arch.subsurfaceMaterial;
                else out[idx] = (byte) arch.deepMaterial;
            }
            y = stratumEnd;
        }
    }

    /**
     * Material at absolute world {@code (worldX, worldY, worldZ)}, evaluated
     * directly from the noise fields without interpolation.
     */
    public int materialAt(int worldX, int worldY, int worldZ) {
        int stratum = stratumIndex(worldY);
        int ly = localY(worldY);
        StratumArchetype arch = archetypeFor(stratum);

        // Far lands replace the layered column entirely.
        if (inFarLands(worldX, worldZ)) {
            return farLandsMaterial(worldX, ly, worldZ, stratum, arch);
        }

        if (ly >= VOID_START) return AIR;

        // This is tested before surfaceHeight, so the foundation never costs a noise evaluation.
        if (ly < FOUNDATION_TOP) {
            return ly < 5 ? BEDROCK : arch.deepMaterial;
        }

        int surface = surfaceHeight(worldX, worldZ, stratum);

        if (ly >= SKY_START) {
            return islandAt(worldX, ly, worldZ, stratum, arch) ? arch.deepMaterial : AIR;
        }

        if (ly > surface) {
            return arch.hasFluid() && ly <= arch.seaLevel() ? arch.fluidMaterial : AIR;
        }

        // Caves never breach the crust just under the surface.
        boolean nearSurface = ly > surface - 5;
        if (!nearSurface) {
            if (ly < DEEP_STONE_TOP && caveAt(worldX, ly, worldZ, stratum, arch)) return AIR;
            if (ly >= DEEP_STONE_TOP && ly < SEA_LEVEL && shallowCaveAt(worldX, ly, worldZ, stratum, arch)) return AIR;
        }

        if (ly == surface) return arch.surfaceMaterial;
        if (ly > surface - 4) return arch.subsurfaceMaterial;
        return arch.deepMaterial;
    }

    /**
     * FAR LANDS material at (x, ly, z): a 3D "solidity" field, intersected with a
     * band field, decides what is solid. Solid cells get bedrock at the very
     * bottom, the surface material where the cell above is open, and the deep or
     * subsurface material otherwise. Open cells hold fluid below sea level near the
     * edge of the far lands and air elsewhere.
     */
    private int farLandsMaterial(int x, int ly, int z, int stratum, StratumArchetype arch) {
        double intensity = farLandsIntensity(x, z);
        long s = seed + stratum * 0x9E3779B97F4A7C15L + 0xFA71A2D5L;
        // The vertical frequency drops with intensity, stretching the terrain
        // into tall columns further out.
        double yFreq = 0.020 * (1.0 - intensity) + 0.0001 * intensity;
        double solidity = fractal3(x * 0.008, ly * yFreq, z * 0.008, 4, s);
        double band = fractal3(x * 0.030, ly * 0.004, z * 0.030, 2, s ^ 0x5150L);
        boolean solid = solidity > (-0.18) && band > (-0.30);
        if (!solid) {
            // Fluid below sea level near the edge, air everywhere else.
            return (arch.hasFluid() && ly <= arch.seaLevel() && intensity < 0.5)
                    ? arch.fluidMaterial : AIR;
        }
        // Solid → bedrock floor, surface crust, depth fill.
        if (ly < 5) return BEDROCK;
        // "Top face" — a solid cell whose cell above is open. Tested against the
        // solidity field at ly+1.
        double above = fractal3(x * 0.008, (ly + 1) * yFreq, z * 0.008, 4, s);
        // Only the solidity field is retested at ly+1, with the same -0.18 cut as above; the band
        // field plays no part in the top-face test.
        if (above <= (-0.18)) return arch.surfaceMaterial;
        return ly < DEEP_STONE_TOP ? arch.deepMaterial : arch.subsurfaceMaterial;
    }

    private boolean caveAt(int x, int ly, int z, int stratum, StratumArchetype arch) {
        long s = seed + stratum * 0x9E3779B97F4A7C15L + 0x1234567L;
        double n = fractal3(x * 0.012, ly * 0.02, z * 0.012, 3, s);
        return n > (0.42 - arch.caveBias);
    }

    private boolean shallowCaveAt(int x, int ly, int z, int stratum, StratumArchetype arch) {
        long s = seed + stratum * 0x9E3779B97F4A7C15L + 0x7654321L;
        double n = fractal3(x * 0.02, ly * 0.035, z * 0.02, 2, s);
        return n > (0.58 - arch.caveBias);
    }

    /**
     * Open-sky floating islands: a 3D density field, scaled by height and the
     * archetype's island scale, is solid above a fixed threshold.
     */
    private boolean islandAt(int x, int ly, int z, int stratum, StratumArchetype arch) {
        long s = seed + stratum * 0x9E3779B97F4A7C15L + 0xABCDEFL;
        // Density fades from full at SKY_START to nothing at VOID_START.
        double fade = 1.0 - (ly - SKY_START) / (double) (VOID_START - SKY_START);
        double n = fractal3(x * 0.008, ly * 0.012, z * 0.008, 3, s);
        return n * fade * arch.islandScale > 0.52;
    }

    public StratumArchetype archetypeFor(int stratum) {
        return StratumArchetype.forStratum(stratum, seed);
    }

    // --- deterministic value noise (shared by the fractal curves above) -----

    /** Fractal 2D value-noise in [-1, 1]. */
    private static double fractal(double x, double z, int octaves, long seed) {
        double total = 0;
        double amp = 1;
        double freq = 1;
        double maxAmp = 0;
        for (int i = 0; i < octaves; i++) {
            // Offsetting the seed per octave gives each octave an independent lattice.
            total += value2(x * freq, z * freq, seed + i) * amp;
            maxAmp += amp;
            amp *= 0.5;
            freq *= 2.0;
        }
        // Dividing by the summed amplitudes keeps the result within [-1, 1]. For 4 octaves that
        // sum is 1.875.
        return total / maxAmp;
    }

    /** Fractal 3D value-noise in [-1, 1] (trilinear). */
    private static double fractal3(double x, double y, double z, int octaves, long seed) {
        double total = 0;
        double amp = 1;
        double freq = 1;
        double maxAmp = 0;
        for (int i = 0; i < octaves; i++) {
            total += value3(x * freq, y * freq, z * freq, seed + i) * amp;
            maxAmp += amp;
            amp *= 0.5;
            freq *= 2.0;
        }
        return total / maxAmp;
    }

    private static double value2(double x, double z, long seed) {
        // Math.floor, not a plain cast, so negative coordinates go to the lower lattice point; a
        // cast would truncate toward zero.
        int xi = (int) Math.floor(x);
        int zi = (int) Math.floor(z);
        double xf = smooth(x - xi);
        double zf = smooth(z - zi);
        double v00 = corner(xi, 0, zi, seed);
        double v10 = corner(xi + 1, 0, zi, seed);
        double v01 = corner(xi, 0, zi + 1, seed);
        double v11 = corner(xi + 1, 0, zi + 1, seed);
        return lerp(zf, lerp(xf, v00, v10), lerp(xf, v01, v11));
    }

    private static double value3(double x, double y, double z, long seed) {
        int xi = (int) Math.floor(x);
        int yi = (int) Math.floor(y);
        int zi = (int) Math.floor(z);
        double xf = smooth(x - xi);
        double yf = smooth(y - yi);
        double zf = smooth(z - zi);
        double v000 = corner(xi, yi, zi, seed);
        double v100 = corner(xi + 1, yi, zi, seed);
        double v010 = corner(xi, yi + 1, zi, seed);
        double v110 = corner(xi + 1, yi + 1, zi, seed);
        double v001 = corner(xi, yi, zi + 1, seed);
        double v101 = corner(xi + 1, yi, zi + 1, seed);
        double v011 = corner(xi, yi + 1, zi + 1, seed);
        double v111 = corner(xi + 1, yi + 1, zi + 1, seed);
        double y0 = lerp(yf, lerp(xf, v000, v100), lerp(xf, v010, v110));
        double y1 = lerp(yf, lerp(xf, v001, v101), lerp(xf, v011, v111));
        return lerp(zf, y0, y1);
    }

    private static double smooth(double t) {
        // This is 6t^5 - 15t^4 + 10t^3. Its first and second derivatives are zero at 0 and 1, so
        // the noise has no visible creases at lattice boundaries.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    private static double corner(int x, int y, int z, long seed) {
        // The top 53 bits become a double in [0, 1) exactly, which is then mapped to [-1, 1).
        return ((hash(x, y, z, seed) >>> 11) / (double) (1L << 53)) * 2.0 - 1.0;
    }

    private static long hash(int x, int y, int z, long seed) {
        long h = seed;
        // Each coordinate is folded in through a multiply-add, so swapping x, y and z changes the
        // hash.
        h = h * 6364136223846793005L + x;
        h = h * 6364136223846793005L + y;
        h = h * 6364136223846793005L + z;
        // The xor-shift and multiply rounds spread the high bits into the low bits; corner keeps
        // only the top 53.
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        return h;
    }
}
