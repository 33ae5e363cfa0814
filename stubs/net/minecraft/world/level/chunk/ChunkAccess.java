// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A chunk being generated: 16×16 columns from minY, each block kept as an index into a palette. */
public class ChunkAccess implements LevelHeightAccessor {
    private final ChunkPos pos;
    private final int minY;
    private final int height;
    private final List<BlockState> palette = new ArrayList<>(List.of(Blocks.f_50016_.m_49966_()));
    private final byte[] blocks;
    private String biome;

    public ChunkAccess(ChunkPos pos, int minY, int height) {
        this.pos = pos;
        this.minY = minY;
        this.height = height;
        this.blocks = new byte[16 * 16 * height];
    }

    /** getPos */
    public ChunkPos m_7697_() { return pos; }

    @Override
    public int m_141928_() { return height; }

    @Override
    public int m_141937_() { return minY; }

    /** setBlockState; x and z are local to the chunk. */
    public void m_6978_(BlockPos at, BlockState state, boolean moved) {
        int index = palette.indexOf(state);
        if (index < 0) {
            palette.add(state);
            index = palette.size() - 1;
        }
        blocks[slot(at.m_123341_(), at.m_123342_(), at.m_123343_())] = (byte) index;
    }

    public BlockState getBlockState(int localX, int y, int localZ) {
        return palette.get(blocks[slot(localX, y, localZ)]);
    }

    /** fillBiomesFromNoise */
    public void m_183442_(BiomeSource source, Climate.Sampler sampler) {
        this.biome = source.fixedBiome();
    }

    public String biome() {
        return biome;
    }

    private int slot(int x, int y, int z) {
        return ((y - minY) * 16 + (z & 15)) * 16 + (x & 15);
    }
}
