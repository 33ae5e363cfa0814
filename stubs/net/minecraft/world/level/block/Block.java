// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;

    public Block(String name) {
        this.defaultState = new BlockState(name);
    }

    /** defaultBlockState */
    public BlockState m_49966_() { return defaultState; }
}
