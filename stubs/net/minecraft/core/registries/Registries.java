// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class Registries {
    /** The chunk-generator codec registry. */
    public static final ResourceKey<Registry<Codec<? extends ChunkGenerator>>> f_256783_ =
            new ResourceKey<>("minecraft:worldgen/chunk_generator");

    private Registries() {}
}
