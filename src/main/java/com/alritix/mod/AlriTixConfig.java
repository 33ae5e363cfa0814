package com.alritix.mod;

/**
 * Tunable experiment parameters.
 *
 * <p>Everything fixed at class-load time stays a source-level constant.
 * The vertical bit width can also be raised from a file via {@link EarlyConfig},
 * without rebuilding the mod.
 */
public final class AlriTixConfig {

    /**
     * Holds only constants and is never instantiated.
     */
    private AlriTixConfig() {}

    /** Height presets. Each defines its own {bits, minY, height}. */
    public enum Preset {
        /**
         * In every preset, height = 2·|minY|, so the range is symmetric about Y=0. For RECOMMENDED
         * that is 2·131,072 = 262,144.
         */
        TEST      (15, -8_192,     16_384),        // 1024 cubes/col
        RECOMMENDED(19, -131_072, 262_144),      // 16384 cubes/col, THE TARGET
        MILLION   (22, -1_048_576, 2_097_152),   // 131072 cubes/col
        EIGHT_MILLION(25, -8_388_608, 16_777_216); // 1048576 cubes/col, AT the 20-bit Y limit

        /** Bits SectionPos allots to Y. 12 = vanilla. */
        public final int bitsForY;
        public final int minY;
        public final int height;

        Preset(int bitsForY, int minY, int height) {
            this.bitsForY = bitsForY;
            this.minY = minY;
            this.height = height;
        }

        /**
         * For RECOMMENDED: -131,072 + 262,144 - 1 = 131,071.
         */
        public int topBlockY()     { return minY + height - 1; }
        /**
         * Integer division by the 16-block cube height. Every preset height is a multiple of 16,
         * so nothing is dropped: 262,144 / 16 = 16,384.
         */
        public int cubesPerColumn(){ return height / 16; }
    }

    /**
     * The active height preset. See Preset for what each value means.
     */
    public static final Preset ACTIVE = Preset.RECOMMENDED;

    /** Effective bit width: the higher of the preset and the early config file. */
    public static final int BITS_FOR_Y = Math.max(ACTIVE.bitsForY, EarlyConfig.bitsForY());

    /**
     * Y where the dimension begins and its height, derived from
     * {@link #ACTIVE}. The dimension_type JSON must agree, and
     * {@code set_preset.py} writes both.
     */
    public static final int DIMENSION_MIN_Y = ACTIVE.minY;
    /**
     * These come from ACTIVE only. A larger BITS_FOR_Y from the early file raises the cap but does
     * not change these two values.
     */
    public static final int DIMENSION_HEIGHT = ACTIVE.height;
}
