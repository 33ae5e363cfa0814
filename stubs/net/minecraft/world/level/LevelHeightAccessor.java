// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** getHeight */
    int m_141928_();

    /** getMinBuildHeight */
    int m_141937_();

    /** getMaxBuildHeight, exclusive */
    default int m_151558_() { return m_141937_() + m_141928_(); }
}
