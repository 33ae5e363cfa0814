package com.alritix.mod.worldgen;

/**
 * The <em>archetype</em> of a stratum: its surface / subsurface / deep / fluid
 * materials, its sea level offset and its shape parameters.
 *
 * <p><b>Pools.</b> Each altitude band (deep, mid, high) has one pool per
 * stratum parity. Even and odd pools share no archetype, so adjacent strata
 * always differ. The choice is derived from {@code (worldSeed, stratumIndex)}
 * alone.
 */
public enum StratumArchetype {

    /** Grass over dirt and stone, with water. */
    VERDANT   (M.GRASS, M.DIRT, M.STONE, M.WATER, 0, 0.00D, 1.00D, 1.00D),
    /** Sand over sandstone, no fluid. */
    BARREN    (M.SAND, M.SANDSTONE, M.SANDSTONE, M.NONE, -200, 0.05D, 0.85D, 0.60D),
    /** Dirt over stone, with water and a raised sea level. */
    DROWNED   (M.DIRT, M.DIRT, M.STONE, M.WATER, 220, -0.05D, 0.55D, 0.40D),
    /** Mycelium over dirt and deepslate, with water. */
    FUNGAL    (M.MYCELIUM, M.DIRT, M.DEEPSLATE, M.WATER, 0, 0.10D, 0.70D, 1.60D),
    /** Snow over packed ice and stone, with ice as its fluid. */
    FROZEN    (M.SNOW, M.PACKED_ICE, M.STONE, M.ICE, -40, -0.03D, 1.25D, 0.80D),
    /** Calcite over amethyst, no fluid. */
    CRYSTAL   (M.CALCITE, M.CALCITE, M.AMETHYST, M.NONE, -300, 0.08D, 1.40D, 2.20D),
    /** Basalt and blackstone, with lava. */
    ASHEN     (M.BASALT, M.BLACKSTONE, M.BASALT, M.LAVA, -260, 0.12D, 1.15D, 0.50D),
    /** Deepslate throughout, no fluid. */
    ABYSSAL   (M.DEEPSLATE, M.DEEPSLATE, M.DEEPSLATE, M.NONE, -400, 0.18D, 0.60D, 0.30D);

    /** Terrain material ids, as stored in generated columns. */
    public static final class M {
        private M() {
        }

        public static final int NONE = 0;
        public static final int STONE = 1;
        public static final int DEEPSLATE = 2;
        public static final int DIRT = 3;
        public static final int GRASS = 4;
        public static final int WATER = 5;
        public static final int SAND = 7;
        public static final int SANDSTONE = 8;
        public static final int SNOW = 9;
        public static final int ICE = 10;
        public static final int PACKED_ICE = 11;
        public static final int BASALT = 12;
        public static final int BLACKSTONE = 13;
        public static final int MYCELIUM = 14;
        public static final int CALCITE = 15;
        public static final int AMETHYST = 16;
        public static final int LAVA = 17;
    }

    /** Strata beyond this index (either sign) use the deep or high pools. */
    private static final int BAND_EDGE = 24;

    // Pools by altitude band and stratum parity; even and odd pools share no
    // archetype.

    private static final StratumArchetype[] DEEP_EVEN = {ASHEN, ASHEN, ASHEN, BARREN, VERDANT, ASHEN, BARREN, FROZEN};
    /**
     * All even pools draw from ASHEN, BARREN, VERDANT and FROZEN, and all odd pools from the other
     * four. Neighbours therefore differ even across a band edge, e.g. strata 24 and 25. Repeats
     * weight the draw: four of eight slots gives one half.
     */
    private static final StratumArchetype[] DEEP_ODD = {ABYSSAL, ABYSSAL, ABYSSAL, FUNGAL, ABYSSAL, CRYSTAL, FUNGAL, DROWNED};
    private static final StratumArchetype[] MID_EVEN = {VERDANT, VERDANT, BARREN, FROZEN, VERDANT, ASHEN, BARREN, VERDANT};
    private static final StratumArchetype[] MID_ODD = {FUNGAL, DROWNED, FUNGAL, CRYSTAL, DROWNED, FUNGAL, ABYSSAL, DROWNED};
    private static final StratumArchetype[] HIGH_EVEN = {FROZEN, FROZEN, FROZEN, BARREN, FROZEN, VERDANT, ASHEN, FROZEN};
    private static final StratumArchetype[] HIGH_ODD = {CRYSTAL, CRYSTAL, CRYSTAL, DROWNED, CRYSTAL, ABYSSAL, FUNGAL, CRYSTAL};

    public final int surfaceMaterial;
    public final int subsurfaceMaterial;
    public final int deepMaterial;
    public final int fluidMaterial;
    /** Sea level offset from the stratum's local base (Y 960). */
    public final int seaLevelOffset;
    /** Added to the cave term. */
    public final double caveBias;
    /** Multiplier on peak height. */
    public final double peakScale;
    /** Multiplier on island frequency. */
    public final double islandScale;

    StratumArchetype(int surfaceMaterial, int subsurfaceMaterial, int deepMaterial, int fluidMaterial,
                     int seaLevelOffset, double caveBias, double peakScale, double islandScale) {
        this.surfaceMaterial = surfaceMaterial;
        this.subsurfaceMaterial = subsurfaceMaterial;
        this.deepMaterial = deepMaterial;
        this.fluidMaterial = fluidMaterial;
        this.seaLevelOffset = seaLevelOffset;
        this.caveBias = caveBias;
        this.peakScale = peakScale;
        this.islandScale = islandScale;
    }

    /** Y of this archetype's sea level. */
    public int seaLevel() {
        // Example: DROWNED gives 960 + 220 = 1180; ABYSSAL gives 960 - 400 = 560.
        return StratumTerrain.SEA_LEVEL + this.seaLevelOffset;
    }

    public boolean hasFluid() {
        // FROZEN counts as having fluid, since its fluid material is ICE.
        return this.fluidMaterial != M.NONE;
    }

    /**
     * The archetype for a stratum.
     *
     * @param worldSeed seed mixed into the pool choice
     */
    public static StratumArchetype forStratum(int stratumIndex, long worldSeed) {
        // floorMod keeps negative odd indices odd; -3 % 2 would be -1.
        final boolean even = Math.floorMod(stratumIndex, 2) == 0;
        final StratumArchetype[] pool;
        // An index from -24 to 24 uses the mid pools; -25 and below use the deep pools, and 25 and
        // above the high ones.
        if (stratumIndex < -BAND_EDGE) {
            pool = even ? DEEP_EVEN : DEEP_ODD;
        } else if (stratumIndex > BAND_EDGE) {
            pool = even ? HIGH_EVEN : HIGH_ODD;
        } else {
            pool = even ? MID_EVEN : MID_ODD;
        }
        final long h = mix(stratumIndex, worldSeed);
        // floorMod stays in 0..7 even for negative hashes. With eight-entry pools it reads the
        // hash's low three bits.
        return pool[Math.floorMod(h, pool.length)];
    }

    /** Mixes the stratum index and seed into a well-spread 64-bit hash. */
    private static long mix(int stratumIndex, long worldSeed) {
        // The long cast keeps the product in 64 bits. The shift-and-multiply rounds then spread
        // every input bit, so those low bits depend on the whole index and seed.
        long h = worldSeed ^ ((long) stratumIndex * 0x9E3779B97F4A7C15L);
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= h >>> 33;
        return h;
    }
}
