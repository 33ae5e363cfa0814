/*
 * Reads config/alritix-early.properties once per process, on the first call to any of the three
 * synchronized accessors, and caches bitsForY and the two precision jitter flags in static fields.
 * A missing file is replaced by a commented default, and the built-in values are kept. An
 * unreadable file also keeps them. bitsForY is accepted only within 12..25. Both flags go through
 * Boolean.parseBoolean. Nothing resets the loaded flag, so edits apply only after a restart.
 */
package com.alritix.mod;

/**
 * Loads {@code alritix-early.properties} before anything else.
 *
 * <p>It is read before Minecraft bootstraps, because {@code DimensionType}'s
 * static initialiser runs before any mod config system exists. Plain
 * properties format for that reason.
 *
 * <h2>Limitation</h2>
 *
 * <p>Changes require a game restart.
 */
public final class EarlyConfig {

    /**
     * Resolved against the process working directory, giving config/alritix-early.properties.
     */
    private static final String FILE_NAME =
            "alritix-early.properties";

    /** Used when the file is absent or its value is invalid. */
    private static final int DEFAULT_BITS_FOR_Y = 19;

    /** Below 12 the dimension would be SMALLER than vanilla. */
    private static final int MIN_BITS = 12;

    /** SectionPos has 20 bits for Y. Past this, section keys stop being unique. */
    private static final int MAX_BITS = 25;

    /**
     * Only the synchronized accessors and the load they call touch this flag, so the class lock
     * guards it and the file is read at most once, even across threads.
     */
    private static boolean loaded = false;
    /**
     * These initial values stand whenever the file is missing, unreadable or holds a bad entry.
     * They match what writeDefault puts into a new file.
     */
    private static int bitsForY = DEFAULT_BITS_FOR_Y;
    private static boolean jitterEnabled = false;
    private static boolean jitterIncludesVertical = true;

    private EarlyConfig() {}

    /**
     * Bit width read from the config file. Loads on first call.
     */
    public static synchronized int bitsForY() {
        if (!loaded) load();
        return bitsForY;
    }

    /** Whether position quantisation is active. */
    public static synchronized boolean jitterEnabled() {
        if (!loaded) load();
        return jitterEnabled;
    }

    public static synchronized boolean jitterIncludesVertical() {
        if (!loaded) load();
        return jitterIncludesVertical;
    }

    private static void load() {
        loaded = true; // set first so a failed read is not retried
        java.util.Properties props = new java.util.Properties();
        java.nio.file.Path path = java.nio.file.Paths.get("config", FILE_NAME);

        try {
            // A missing file gets a default copy and the method returns at once. The fields keep
            // their initial values, which equal the written ones, so a first run behaves as if the
            // file had been read.
            if (!java.nio.file.Files.exists(path)) {
                writeDefault(path);
                return;
            }
            try (java.io.InputStream in = java.nio.file.Files.newInputStream(path)) {
                props.load(in);
            }
        } catch (Exception e) {
            // A broken config must not stop the game, fall back to default.
            System.err.println("[AlriTix] Could not read " + FILE_NAME
                    + ", using defaults: " + e);
            return;
        }

        try {
            // A missing key falls back to the default's text, and trim drops trailing spaces that
            // Properties keeps in a value. For example, "bitsForY=22 " gives 22, "bitsForY=30" is
            // outside 12..25 and leaves 19, and "bitsForY=abc" throws and is caught below.
            int v = Integer.parseInt(props.getProperty("bitsForY", String.valueOf(DEFAULT_BITS_FOR_Y)).trim());
            if (v < MIN_BITS || v > MAX_BITS) {
                System.err.println("[AlriTix] bitsForY=" + v
                        + " out of range [" + MIN_BITS + ".." + MAX_BITS
                        + "], using " + DEFAULT_BITS_FOR_Y);
            } else {
                bitsForY = v;
            }
        } catch (NumberFormatException e) {
            System.err.println("[AlriTix] bitsForY is not a number, using default");
        }

        // parseBoolean is true only for "true" in any letter case, so "yes" or "1" gives false.
        // For the vertical flag the same holds, and only an absent key keeps the default of true.
        jitterEnabled = Boolean.parseBoolean(
                props.getProperty("precisionJitter", "false").trim());
        jitterIncludesVertical = Boolean.parseBoolean(
                props.getProperty("precisionJitterVertical", "true").trim());
    }

    /**
     * Writes the file that load reads back on later launches. The keys in the text must keep the
     * exact names that load looks up.
     */
    private static void writeDefault(java.nio.file.Path path) {
        try {
            // For this relative path the parent is the config directory, which is created here if
            // it does not exist yet.
            java.nio.file.Files.createDirectories(path.getParent());
            String text =
                      "# AlriTix early config.\n"
                    + "#\n"
                    + "# Read before Minecraft bootstraps, because DimensionType's static\n"
                    + "# initialiser runs before any mod config system exists. Plain\n"
                    + "# properties format for that reason.\n"
                    + "#\n"
                    + "# Requires a game restart to take effect.\n"
                    + "#\n"
                    + "# bitsForY controls the MAXIMUM vertical range a dimension may\n"
                    + "# declare. Vanilla is 12. Each +1 doubles the range.\n"
                    + "#\n"
                    + "#   12 -> +/-2,032        (vanilla)\n"
                    + "#   15 -> +/-16,367\n"
                    + "#   19 -> +/-262,127\n"
                    + "#   22 -> +/-2,097,135\n"
                    + "#   25 -> +/-16,777,199   (SectionPos 20-bit Y ceiling)\n"
                    + "#\n"
                    + "# This only raises the CAP. The height a dimension actually uses\n"
                    + "# comes from its dimension_type JSON, which is baked into the mod.\n"
                    + "# Use set_preset.py to change both together.\n"
                    + "bitsForY=" + DEFAULT_BITS_FOR_Y + "\n"
                    + "\n"
                    + "# ---------------------------------------------------------------\n"
                    + "# Precision jitter: position quantisation that worsens with\n"
                    + "# distance from spawn, emulating float32 precision decay.\n"
                    + "#\n"
                    + "#   below 10,000     no quantisation, normal play untouched\n"
                    + "#      10,000        1/512 block minimum movement\n"
                    + "#     100,000        1/64\n"
                    + "#     500,000        1/16\n"
                    + "#   1,000,000        1/8\n"
                    + "#   4,000,000        1/4\n"
                    + "#   8,000,000+       1 block (capped, never coarser)\n"
                    + "#\n"
                    + "# MULTIPLAYER: client and server each read their own copy of\n"
                    + "# this file. They MUST match, or the two will disagree about\n"
                    + "# where players are and you will get rubber-banding.\n"
                    + "precisionJitter=false\n"
                    + "\n"
                    + "# Whether altitude counts toward distance from spawn. With a\n"
                    + "# 262,144-block-tall world, flying straight up is a real\n"
                    + "# distance, so this defaults to true.\n"
                    + "precisionJitterVertical=true\n";
            java.nio.file.Files.writeString(path, text);
        } catch (Exception e) {
            // A failed write is only logged. The file still does not exist, so the next launch
            // tries again, while this run keeps the defaults.
            System.err.println("[AlriTix] Could not write default " + FILE_NAME + ": " + e);
        }
    }
}
