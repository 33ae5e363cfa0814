/*
 * Runs set_preset.py on copies of the config source and the deep dimension type inside a temporary
 * directory, so the project's own files stay untouched. It checks that a known preset rewrites
 * both files together and that a rejected one changes neither.
 */
package com.alritix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SetPresetTest {

    private static final String CONFIG = "src/main/java/com/alritix/mod/AlriTixConfig.java";
    private static final String DIMENSION_TYPE = "src/main/resources/data/alritix/dimension_type/deep.json";

    @TempDir
    Path copy;

    /**
     * Runs the copied script with python3 and returns its exit code; inheritIO sends the script's
     * output to the test console.
     */
    private int setPreset(String name) throws Exception {
        final Process process = new ProcessBuilder("python3", copy.resolve("set_preset.py").toString(), name)
                .inheritIO().start();
        return process.waitFor();
    }

    @Test
    void presetSetsActiveAndTheDimensionTypeTogether() throws Exception {
        // The paths are relative to the working directory, so this must run from the project root.
        // Each copy keeps its relative path under the temp directory.
        for (String file : List.of("set_preset.py", CONFIG, DIMENSION_TYPE)) {
            Files.createDirectories(copy.resolve(file).getParent());
            Files.copy(Path.of(file), copy.resolve(file));
        }
        assertEquals(0, setPreset("TEST"));
        assertTrue(Files.readString(copy.resolve(CONFIG)).contains("public static final Preset ACTIVE = Preset.TEST;"));
        final String json = Files.readString(copy.resolve(DIMENSION_TYPE));
        assertTrue(json.contains("\"min_y\": -8192,") && json.contains("\"height\": 16384,")
                && json.contains("\"logical_height\": 16384,"), json);

        // HUGE must fail with a nonzero exit and leave both files exactly as the TEST run left
        // them.
        assertNotEquals(0, setPreset("HUGE"));
        assertEquals(json, Files.readString(copy.resolve(DIMENSION_TYPE)));
        assertTrue(Files.readString(copy.resolve(CONFIG)).contains("ACTIVE = Preset.TEST;"));
    }
}
