// Stand-in for Forge (host mod loader, not served here): only what AlriTix and its example call.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
