// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Every method except the constructor is abstract here, so subclasses must implement createBiomes
 * as well. Minecraft's class gives createBiomes a default body that fills the chunk's biomes from
 * the biome source and sampler.
 */
public abstract class ChunkGenerator {
    /** biomeSource */
    protected final BiomeSource f_62137_;

    public ChunkGenerator(BiomeSource biomeSource) {
        this.f_62137_ = biomeSource;
    }

    /** codec */
    protected abstract Codec<? extends ChunkGenerator> m_6909_();

    /** fillFromNoise */
    public abstract CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState,
                                                             StructureManager structureManager, ChunkAccess chunk);

    /** createBiomes */
    public abstract CompletableFuture<ChunkAccess> m_213908_(Executor executor, RandomState randomState, Blender blender,
                                                             StructureManager structureManager, ChunkAccess chunk);

    /** buildSurface */
    public abstract void m_214194_(WorldGenRegion region, StructureManager structureManager,
                                   RandomState randomState, ChunkAccess chunk);

    /** applyCarvers */
    public abstract void m_213679_(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager,
                                   StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving carving);

    /** spawnOriginalMobs */
    public abstract void m_6929_(WorldGenRegion region);

    /** getBaseHeight */
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState);

    /** getBaseColumn */
    public abstract NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState);

    /** addDebugScreenInfo */
    public abstract void m_213600_(List<String> info, RandomState randomState, BlockPos pos);

    /** getGenDepth */
    public abstract int m_6331_();

    /** getSeaLevel */
    public abstract int m_6337_();

    /** getMinY */
    public abstract int m_142062_();
}
