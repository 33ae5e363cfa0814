// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.world.level;

public class ChunkPos {
    private final int x;
    private final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    /** getMinBlockX */
    public int m_45604_() { return x << 4; }
    /** getMinBlockZ */
    public int m_45605_() { return z << 4; }
}
