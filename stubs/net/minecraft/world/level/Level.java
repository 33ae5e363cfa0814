// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class Level {
    private final BlockPos spawn;

    public Level(BlockPos spawn) {
        this.spawn = spawn;
    }

    /** getSharedSpawnPos */
    public BlockPos m_220360_() { return spawn; }
}
