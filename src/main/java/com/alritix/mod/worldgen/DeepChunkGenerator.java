/*
 * Generates chunk terrain column by column: a StratumTerrain, built from a fixed seed and the
 * far-lands threshold, fills a byte array with material ids. Those ids are mapped to block states
 * and written into the chunk. Biomes come from the stored biome source, while the surface, carving
 * and spawn steps do nothing. Height queries, noise columns and debug lines all read the same
 * terrain object. CODEC saves the biome source and the threshold, so a reloaded world rebuilds
 * identical terrain.
 */
package com.alritix.mod.worldgen;

import com.alritix.mod.AlriTixConfig;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import org.jetbrains.annotations.NotNull;

/**
 * The AlriTix chunk generator.
 *
 * <p>Blocks come from {@link StratumTerrain}, column by column, as integer
 * materials mapped to block states. Biomes come from the biome source; no
 * surface rules, carvers or mob spawning run here.
 */
public class DeepChunkGenerator extends ChunkGenerator {

    /**
     * A save without far_lands_threshold decodes with StratumTerrain.FAR_LANDS_THRESHOLD, the same
     * default the one-argument constructor uses.
     */
    public static final Codec<DeepChunkGenerator> CODEC = RecordCodecBuilder.create((instance) ->
            instance.group(
                            BiomeSource.f_47888_.fieldOf("biome_source").forGetter((gen) -> gen.f_62137_),
                            // Optional, with a default when the save omits it.
                            Codec.INT.optionalFieldOf(
                                    "far_lands_threshold", StratumTerrain.FAR_LANDS_THRESHOLD).forGetter((gen) -> gen.farLandsThreshold))
                    .apply(instance, instance.stable(
                            (BiFunction<BiomeSource, Integer, DeepChunkGenerator>) DeepChunkGenerator::new)));

    /** A fixed world seed; terrain does not read the level seed. */
    private static final long WORLD_SEED = 987_654_321L;

    /**
     * This copy is kept so that the codec can write the threshold back and the debug lines can
     * print it. The terrain holds its own copy.
     */
    private final int farLandsThreshold;
    private final StratumTerrain terrain;

    /**
     * Uses the same default threshold as the codec, so the two ways of building a generator agree.
     */
    public DeepChunkGenerator(BiomeSource biomeSource) {
        this(biomeSource, StratumTerrain.FAR_LANDS_THRESHOLD);
    }

    public DeepChunkGenerator(BiomeSource biomeSource, int farLandsThreshold) {
        super(biomeSource);
        this.farLandsThreshold = farLandsThreshold;
        // The terrain depends only on WORLD_SEED and the threshold, so any two generators with the
        // same threshold produce identical blocks whatever the level seed is.
        this.terrain = new StratumTerrain(WORLD_SEED, farLandsThreshold);
    }

    @Override
    protected @NotNull Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /** Shared block-state table indexed by the integer material protocol. */
    private static BlockState toBlockState(int material) {
        // Any id without a case here, including M.NONE, maps to the default state f_50016_.
        return switch (material) {
            case StratumArchetype.M.STONE -> Blocks.f_50069_.m_49966_();
            case StratumArchetype.M.DEEPSLATE -> Blocks.f_152550_.m_49966_();
            case StratumArchetype.M.DIRT -> Blocks.f_50493_.m_49966_();
            case StratumArchetype.M.GRASS -> Blocks.f_50440_.m_49966_();
            case StratumArchetype.M.WATER -> Blocks.f_49990_.m_49966_();
            case StratumTerrain.BEDROCK -> Blocks.f_50752_.m_49966_();
            case StratumArchetype.M.SAND -> Blocks.f_49992_.m_49966_();
            case StratumArchetype.M.SANDSTONE -> Blocks.f_50062_.m_49966_();
            case StratumArchetype.M.SNOW -> Blocks.f_50127_.m_49966_();
            case StratumArchetype.M.ICE -> Blocks.f_50126_.m_49966_();
            case StratumArchetype.M.PACKED_ICE -> Blocks.f_50354_.m_49966_();
            case StratumArchetype.M.BASALT -> Blocks.f_50137_.m_49966_();
            case StratumArchetype.M.BLACKSTONE -> Blocks.f_50730_.m_49966_();
            case StratumArchetype.M.MYCELIUM -> Blocks.f_50195_.m_49966_();
            case StratumArchetype.M.CALCITE -> Blocks.f_152497_.m_49966_();
            case StratumArchetype.M.AMETHYST -> Blocks.f_152490_.m_49966_();
            case StratumArchetype.M.LAVA -> Blocks.f_49991_.m_49966_();
            default -> Blocks.f_50016_.m_49966_();
        };
    }

    @Override
    public @NotNull CompletableFuture<ChunkAccess> m_213974_(@NotNull Executor executor, @NotNull Blender blender,
                                                             @NotNull RandomState randomState, @NotNull StructureManager structureManager,
                                                             @NotNull ChunkAccess chunk) {
        // The whole fill runs on the given executor, and the future completes with the same chunk
        // object it was given.
        return CompletableFuture.supplyAsync(() -> {
            final ChunkPos chunkPos = chunk.m_7697_();
            final int minY = chunk.m_141937_();
            final int maxY = chunk.m_151558_();
            final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

            // Holds one byte per Y in [minY, maxY) and is reused for all 256 columns of the chunk.
            // For example, with minY -64 and maxY 320 it has 384 entries.
            final byte[] column = new byte[maxY - minY];
            // The palette is built once per chunk, so the inner loop uses an array lookup instead
            // of the switch. Every material id in the column must therefore lie in 0 to 31.
            final BlockState[] palette = new BlockState[32];
            for (int i = 0; i < palette.length; i++) {
                palette[i] = toBlockState(i);
            }

            // Fill each column from the terrain, skipping air.
            for (int lx = 0; lx < 16; lx++) {
                final int worldX = chunkPos.m_45604_() + lx;
                for (int lz = 0; lz < 16; lz++) {
                    final int worldZ = chunkPos.m_45605_() + lz;
                    // The terrain works in world coordinates and writes materials for Y from minY
                    // up to maxY, exclusive.
                    terrain.fillColumn(worldX, worldZ, minY, maxY, column);

                    for (int y = minY; y < maxY; y++) {
                        // Converts Y to its array slot. With minY -64, Y -64 reads slot 0 and Y 0
                        // reads slot 64.
                        final int material = column[y - minY];
                        // NONE entries are skipped, which leaves whatever the chunk already holds
                        // at that position.
                        if (material == StratumArchetype.M.NONE) {
                            continue;
                        }
                        // The single cursor is reused for every block. Its X and Z are local (0 to
                        // 15) while its Y is the world Y.
                        cursor.m_122178_(lx, y, lz);
                        chunk.m_6978_(cursor, palette[material], false);
                    }
                }
            }
            return chunk;
        }, executor);
    }

    @Override
    public @NotNull CompletableFuture<ChunkAccess> m_213908_(@NotNull Executor executor,
                                                             @NotNull RandomState randomState, @NotNull Blender blender,
                                                             @NotNull StructureManager structureManager,
                                                             @NotNull ChunkAccess chunk) {
        // Biomes come straight from the biome source.
        return CompletableFuture.supplyAsync(() -> {
            // Biomes are filled from the same biome source that CODEC stores.
            chunk.m_183442_(this.f_62137_, randomState.m_224579_());
            return chunk;
        }, executor);
    }

    /**
     * Does nothing, because the surface and subsurface materials are already written by
     * fillColumn.
     */
    @Override
    public void m_214194_(@NotNull WorldGenRegion region, @NotNull StructureManager structureManager,
                          @NotNull RandomState randomState, @NotNull ChunkAccess chunk) {
        // Surface materials are already part of the column fill.
    }

    /**
     * Does nothing, so no carving runs.
     */
    @Override
    public void m_213679_(@NotNull WorldGenRegion region, long seed, @NotNull RandomState randomState,
                           @NotNull BiomeManager biomeManager, @NotNull StructureManager structureManager,
                           @NotNull ChunkAccess chunk, @NotNull GenerationStep.Carving carving) {
        // No carvers run.
    }

    /**
     * Does nothing for the region.
     */
    @Override
    public void m_6929_(@NotNull WorldGenRegion region) {
    }

    /**
     * Answers with stratum 0's surface whatever heightmap type or level is asked for, so heights
     * in other strata are not reported here.
     */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, @NotNull LevelHeightAccessor level,
                         @NotNull RandomState randomState) {
        // Surface height within stratum 0.
        return terrain.surfaceHeight(x, z, 0);
    }

    /**
     * Calls materialAt once per Y and uses the same mapping as the chunk fill. One difference:
     * NONE becomes the default state here, while the chunk fill leaves those positions unwritten.
     */
    @Override
    public @NotNull NoiseColumn m_214184_(int x, int z, @NotNull LevelHeightAccessor level,
                                          @NotNull RandomState randomState) {
        // One block state per Y of the level, from the terrain materials.
        final BlockState[] states = new BlockState[level.m_141928_()];
        for (int i = 0; i < states.length; i++) {
            final int y = level.m_141937_() + i;
            states[i] = toBlockState(terrain.materialAt(x, y, z));
        }
        return new NoiseColumn(level.m_141937_(), states);
    }

    @Override
    public void m_213600_(@NotNull List<String> info, @NotNull RandomState randomState, @NotNull BlockPos pos) {
        // F3 lines: stratum, archetype, local surface and whether the position
        // lies inside the Far Lands.
        final int stratum = StratumTerrain.stratumIndex(pos.m_123342_());
        final int local = StratumTerrain.localY(pos.m_123342_());
        info.add("AlriTix stratum " + stratum + " (local Y " + local + ") "
                + this.terrain.archetypeFor(stratum));
        // Uses the stratum at the position, unlike m_214096_, which always uses stratum 0.
        info.add("Local surface: " + this.terrain.surfaceHeight(pos.m_123341_(), pos.m_123343_(), stratum));
        final boolean in = this.terrain.inFarLands(pos.m_123341_(), pos.m_123343_());
        // %,d inserts grouping separators for the default locale, so 12550821 prints as
        // "12,550,821".
        info.add("Far Lands: " + (in ? "INSIDE" : "outside")
                + " (boundary " + String.format("%,d", this.farLandsThreshold) + ")");
    }

    @Override
    public int m_6331_() {
        // Height comes from AlriTixConfig, not from the codec, so it is the same for every
        // instance.
        return AlriTixConfig.DIMENSION_HEIGHT;
    }

    @Override
    public int m_6337_() {
        // Reports the base sea level only. Each archetype's own sea level adds its seaLevelOffset
        // to this value.
        return StratumTerrain.SEA_LEVEL;
    }

    @Override
    public int m_142062_() {
        // The minimum Y also comes from AlriTixConfig and pairs with the height above.
        return AlriTixConfig.DIMENSION_MIN_Y;
    }

}
