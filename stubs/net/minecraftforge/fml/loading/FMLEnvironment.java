// Stand-in for Forge (host mod loader, not served here): only what AlriTix and its example call.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The running dist, set by the host before any mod is constructed. */
    public static Dist dist;

    private FMLEnvironment() {}
}
