package com.alritix.mod.worldgen;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModChunkGenerators {

    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATOR_TYPES =
            DeferredRegister.create(Registries.f_256783_, "alritix");

    /**
     * This id, alritix:deep_chunk_generator, names the generator type in saved dimension data,
     * so renaming it stops existing worlds from resolving it.
     */
    public static final RegistryObject<Codec<? extends ChunkGenerator>> DEEP_CHUNK_GENERATOR =
            CHUNK_GENERATOR_TYPES.register("deep_chunk_generator", () -> DeepChunkGenerator.CODEC);
}
