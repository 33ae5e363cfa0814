/*
 * Launches RunAlriTix as a child java process, one per scenario, each in a fresh game directory,
 * and asserts on the stage-tagged lines it prints. gameDir prepares the directory and an optional
 * early config file, and run launches the process and fails on a nonzero exit. line picks one
 * printed line out of the output, and column rebuilds a Y-to-block map from it. The scenarios
 * cover mod loading, early config parsing, dimension decoding, strata layout, generator queries,
 * precision jitter, the config screen and cube bookkeeping.
 */
package com.alritix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the example, run as the game would be: a fresh JVM in its own game directory. */
class RunAlriTixTest {

    @TempDir
    Path dir;

    /** Runs the example in {@code gameDir} with a small Y window unless one is given. */
    private static String run(Path gameDir, String... args) throws Exception {
        // Same java binary and class path as the test JVM, so the child sees the mod and its
        // resources.
        final List<String> command = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), RunAlriTix.class.getName()));
        // The default window of Y 0..15 keeps each run small; a call that passes --y gets only its
        // own window.
        if (!List.of(args).contains("--y")) command.addAll(List.of("--y", "0,16"));
        command.addAll(List.of(args));
        // The game directory is the child's working directory, where its config folder lives, and
        // stderr is merged into stdout so any failure output appears in the assertion message.
        final Process process = new ProcessBuilder(command).directory(gameDir.toFile())
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so a child that fills the pipe cannot stall.
        final String out = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    private Path gameDir(String name, String earlyConfig) throws Exception {
        // Creates name/config under the temp dir and returns name. A null earlyConfig leaves the
        // properties file absent.
        final Path game = Files.createDirectories(dir.resolve(name).resolve("config"));
        if (earlyConfig != null) Files.writeString(game.resolve("alritix-early.properties"), earlyConfig);
        return game.getParent();
    }

    /**
     * Missing the prefix fails with that prefix and the whole output.
     */
    private static String line(String out, String prefix) {
        return out.lines().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow(() -> new AssertionError(prefix + "\n" + out));
    }

    /** The blocks up column 0,0 of the generated chunk, from the printed runs, by Y. */
    private static Map<Integer, String> column(String out) {
        final Map<Integer, String> blocks = new HashMap<>();
        // Each "run lo..hi block" line fills every Y from lo to hi, so the map ends up with one
        // entry per Y of the window.
        final Matcher m = Pattern.compile("\\[4] column 0,0 run (-?\\d+)\\.\\.(-?\\d+) (\\S+)").matcher(out);
        while (m.find()) {
            for (int y = Integer.parseInt(m.group(1)); y <= Integer.parseInt(m.group(2)); y++) blocks.put(y, m.group(3));
        }
        return blocks;
    }

    @Test
    void modLoadRegistersTheGeneratorAndWritesTheEarlyConfig() throws Exception {
        final Path game = gameDir("load", null);
        final String out = run(game);
        assertTrue(out.contains("[1] constructed @Mod com.alritix.mod.AlriTixMod"), out);
        assertTrue(out.contains("[1] subscribed com.alritix.mod.world.PrecisionJitterHandler"), out);
        assertTrue(out.contains("[2] registered chunk generator alritix:deep_chunk_generator"), out);
        // With no early config file present, loading writes one holding bitsForY=19.
        assertTrue(Files.readString(game.resolve("config/alritix-early.properties")).contains("\nbitsForY=19\n"));
    }

    @Test
    void earlyConfigIsReadFromTheFileAndFallsBackOnBadBits() throws Exception {
        // Horizontal distance 150,000 steps by 1/64; with altitude 618,466 it steps by 1/16.
        final String player = "150000.3,600000.3,0";
        // Vertical jitter is off, so only the horizontal 150,000 counts and the step is 1/64.
        // bitsForY=22 is accepted.
        final String horizontal = run(gameDir("h", "bitsForY=22\nprecisionJitter=true\nprecisionJitterVertical=false\n"),
                "--player", player);
        assertTrue(horizontal.contains("Early bitsForY=22"), horizontal);
        assertTrue(horizontal.contains("[5] player after END 150000.296875, 600000.296875, 0.0"), horizontal);
        // bitsForY=30 falls back to 19, and "TRUE " with a trailing space still enables jitter.
        // With altitude counted, both coordinates snap to 1/16: 150000.3 × 16 = 2400004.8 rounds
        // to 2400005, giving 150000.3125.
        final String vertical = run(gameDir("v", "bitsForY=30\nprecisionJitter=TRUE \n"), "--player", player);
        assertTrue(vertical.contains("Early bitsForY=19"), vertical);
        assertTrue(vertical.contains("[5] player after END 150000.3125, 600000.3125, 0.0"), vertical);
        // A non-numeric value also falls back to 19.
        assertTrue(run(gameDir("nan", "bitsForY=many\n")).contains("Early bitsForY=19"));
    }

    @Test
    void dimensionDecodesThroughTheRegisteredCodec() throws Exception {
        final String out = run(gameDir("dim", null));
        // Without --dimension, the bundled deep dimension is read, and its type gives min_y
        // -131072 and height 262144.
        assertTrue(out.contains("[3] dimension type alritix:deep min_y -131072 height 262144"), out);
        assertTrue(out.contains("[4] saved generator {\"type\":\"alritix:deep_chunk_generator\",\"biome_source\":"
                + "{\"type\":\"minecraft:fixed\",\"biome\":\"minecraft:plains\"},\"far_lands_threshold\":12550821}"), out);
        assertTrue(out.contains("biome minecraft:plains"), out);

        // The custom file changes both biome and threshold. The saved JSON and the F3 boundary
        // line, printed with thousands separators, both show 5000.
        final Path file = dir.resolve("custom.json");
        Files.writeString(file, "{\"type\":\"alritix:deep\",\"generator\":{\"type\":\"alritix:deep_chunk_generator\","
                + "\"biome_source\":{\"type\":\"minecraft:fixed\",\"biome\":\"minecraft:desert\"},\"far_lands_threshold\":5000}}");
        final String custom = run(gameDir("custom", null), "--dimension", file.toString());
        assertTrue(custom.contains("\"biome\":\"minecraft:desert\"},\"far_lands_threshold\":5000}"), custom);
        assertTrue(custom.contains("(boundary 5,000)"), custom);
    }

    @Test
    void chunkGenerationLayersEachStratum() throws Exception {
        // Stratum -1 is DROWNED: dirt over stone, water up to local Y 1180.
        final String out = run(gameDir("chunk", null), "--y", "-2048,2048", "--pos", "0,-1048,0");
        assertTrue(out.contains("[4] F3 AlriTix stratum -1 (local Y 1000) DROWNED"), out);
        // The F3 surface is a local Y; subtracting 2048 gives the world Y, where dirt sits with
        // water just above it.
        final int surface = Integer.parseInt(line(out, "[4] F3 Local surface: ").substring(22).trim()) - 2048;
        final Map<Integer, String> column = column(out);
        assertEquals(2048, column.size());
        // Bedrock fills world Y -2048 to -2044, five blocks, and stone starts at -2043.
        assertEquals("minecraft:bedrock", column.get(-2048));
        assertEquals("minecraft:bedrock", column.get(-2044));
        assertEquals("minecraft:stone", column.get(-2043));
        assertEquals("minecraft:dirt", column.get(surface));
        assertEquals("minecraft:water", column.get(surface + 1));
        assertEquals("minecraft:water", column.get(-2048 + 1180));
        assertEquals("minecraft:air", column.get(-2048 + 1181));
        // From local Y 1750 to the top of the window, the column is all air.
        for (int y = -2048 + 1750; y < 0; y++) assertEquals("minecraft:air", column.get(y));

        // The same chunk with the far lands moved out of the way, and then as it is.
        final int x = 12_550_832;
        final Path layered = dir.resolve("layered.json");
        Files.writeString(layered, "{\"type\":\"alritix:deep\",\"generator\":{\"type\":\"alritix:deep_chunk_generator\","
                + "\"biome_source\":{\"type\":\"minecraft:fixed\",\"biome\":\"minecraft:plains\"},\"far_lands_threshold\":20000000}}");
        final String[] far = {"--chunk", x / 16 + ",0", "--y", "0,2048", "--pos", x + ",1000,0"};
        final String inside = run(gameDir("far", null), far);
        assertTrue(inside.contains("Far Lands: INSIDE"), inside);
        final List<String> args = new ArrayList<>(List.of(far));
        args.addAll(List.of("--dimension", layered.toString()));
        final String outside = run(gameDir("layered", null), args.toArray(String[]::new));
        assertTrue(outside.contains("Far Lands: outside"), outside);
        assertNotEquals(column(outside), column(inside));
    }

    @Test
    void generatorAnswersQueriesAndDebugLines() throws Exception {
        final String out = run(gameDir("queries", null), "--y", "-4096,8192");
        // Sea level, minimum Y and depth come from the generator, not from the -4096..4095 window
        // passed in.
        assertTrue(out.contains("[4] getSeaLevel 960, getMinY -131072, getGenDepth 262144"), out);
        final String surface = line(out, "[4] F3 Local surface: ").substring(22);
        // getBaseHeight and the F3 surface line print the same number for column 0,0.
        assertEquals("[4] getBaseHeight 0,0 = " + surface, line(out, "[4] getBaseHeight"));
        assertTrue(out.contains("[4] F3 AlriTix stratum 0 (local Y 1000) "), out);
        assertTrue(out.contains("[4] F3 Far Lands: outside (boundary 12,550,821)"), out);
        // Four strata, each with a five-block bedrock floor.
        assertTrue(line(out, "[4] getBaseColumn 0,0 = ").contains("minecraft:bedrock=20"), out);
    }

    @Test
    void precisionJitterQuantizesFarPlayersAtTheEndOfTheTick() throws Exception {
        // The position changes only at END. At a distance of about 250,000 the step is 1/64, so
        // 70.2 × 64 = 4492.8 rounds to 4493, giving 70.203125, and 9.9 becomes 9.90625.
        final Path on = gameDir("on", "precisionJitter=true\n");
        final String far = run(on, "--player", "250000.3,70.2,9.9");
        assertTrue(far.contains("[5] player after START 250000.3, 70.2, 9.9"), far);
        assertTrue(far.contains("[5] player after END 250000.296875, 70.203125, 9.90625"), far);
        // At 9,000 blocks out the step is 0. The spectator run, the spawn beside the player and
        // the off switch below also leave the position unchanged.
        assertTrue(run(on, "--player", "9000.3,70.2,0").contains("[5] player after END 9000.3, 70.2, 0.0"));
        assertTrue(run(on, "--player", "250000.3,70.2,9.9", "--spectator")
                .contains("[5] player after END 250000.3, 70.2, 9.9"));
        // Measured from the spawn point, not from the origin.
        assertTrue(run(on, "--player", "250000.3,70.2,9.9", "--spawn", "250000,64,0")
                .contains("[5] player after END 250000.3, 70.2, 9.9"));
        assertTrue(run(gameDir("off", "precisionJitter=false\n"), "--player", "250000.3,70.2,9.9")
                .contains("[5] player after END 250000.3, 70.2, 9.9"));
    }

    @Test
    void configScreenOpensOnTheClientOnly() throws Exception {
        final String client = run(gameDir("client", null));
        assertTrue(client.contains("[6] screen AlriTix, back to Mods"), client);
        assertTrue(client.contains("[6] Loading | Cube load radius = 12 [2..32] | "), client);
        assertTrue(client.contains("[6] Display | Show stratum info = true | "), client);
        // No raw text.autoconfig translation key may appear in the printed labels or tooltips.
        assertFalse(client.contains("text.autoconfig"), client);
        assertTrue(client.contains("[7] tick 0: "), client);

        // Out-of-range edits are clamped on the client: 50 becomes the maximum of 32, and 0
        // becomes 1.
        final String edited = "{\"cubeLoadRadius\": 50, \"cubesGeneratedPerTick\": 0}";
        final Path game = gameDir("edited", null);
        Files.writeString(game.resolve("config/alritix.json"), edited);
        final String clamped = run(game);
        assertTrue(clamped.contains("[6] clientConfig {\"cubeLoadRadius\":32,\"cubeUnloadMargin\":2,\"cubesGeneratedPerTick\":1,"), clamped);

        // The dedicated server gets the same file, but there is no screen and the printed config
        // is 12, 2 and 8.
        final Path server = gameDir("server", null);
        Files.writeString(server.resolve("config/alritix.json"), edited);
        final String dedicated = run(server, "--server");
        assertTrue(dedicated.contains("[6] no config screen registered"), dedicated);
        assertTrue(dedicated.contains("[6] clientConfig {\"cubeLoadRadius\":12,\"cubeUnloadMargin\":2,\"cubesGeneratedPerTick\":8,"), dedicated);
    }
}
