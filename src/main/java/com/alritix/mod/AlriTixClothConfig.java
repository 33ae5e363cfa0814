/*
 * Holds the client options that AutoConfig shows in its config screen, split into a "loading" and
 * a "display" category. The annotations bound the integer sliders and set each tooltip's line
 * count. After AutoConfig reads the saved file, validatePostLoad pulls bad values back into range.
 */
package com.alritix.mod;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

/**
 * Client-side config, edited via the in-game config screen.
 *
 *   <b>Loading</b>: performance controls.
 *   <b>Display</b>: what to show.
 */
@Config(name = "alritix")
public class AlriTixClothConfig implements ConfigData {

    @ConfigEntry.Category("loading")
    @ConfigEntry.Gui.Tooltip(count = 3)
    @ConfigEntry.BoundedDiscrete(min = 2, max = 32)
    public int cubeLoadRadius = 12;

    @ConfigEntry.Category("loading")
    @ConfigEntry.Gui.Tooltip(count = 2)
    @ConfigEntry.BoundedDiscrete(min = 1, max = 8)
    public int cubeUnloadMargin = 2;

    @ConfigEntry.Category("loading")
    @ConfigEntry.Gui.Tooltip(count = 2)
    @ConfigEntry.BoundedDiscrete(min = 1, max = 64)
    public int cubesGeneratedPerTick = 8;

    @ConfigEntry.Category("display")
    @ConfigEntry.Gui.Tooltip
    public boolean showStratumInfo = true;

    @ConfigEntry.Category("display")
    @ConfigEntry.Gui.Tooltip(count = 2)
    public boolean showCubeBoundaries = false;

    @ConfigEntry.Category("display")
    @ConfigEntry.Gui.Tooltip(count = 2)
    public boolean showLoadedCubeCount = false;

    @Override
    public void validatePostLoad() throws ValidationException {
        // A saved file can hold values the GUI bounds never checked. So the radius is clamped to
        // 2..32, and the margin and per-tick count are raised to at least 1.
        if (cubeLoadRadius < 2) cubeLoadRadius = 2;
        if (cubeLoadRadius > 32) cubeLoadRadius = 32;
        if (cubeUnloadMargin < 1) cubeUnloadMargin = 1;
        if (cubesGeneratedPerTick < 1) cubesGeneratedPerTick = 1;

        // The logged count is the volume of a sphere of that radius, in cubes, cut down to a long:
        // radius 25 gives 4/3·π·15,625 ≈ 65,449, and the maximum of 32 gives about 137,258.
        if (cubeLoadRadius > 24) {
            AlriTixMod.LOGGER.warn(
                    "cubeLoadRadius={} loads roughly {} cubes per player. "
                    + "Expect heavy memory use.",
                    cubeLoadRadius, (long)(4.0/3.0*Math.PI*Math.pow(cubeLoadRadius,3)));
        }
    }
}
