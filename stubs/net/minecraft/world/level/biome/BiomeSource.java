// Stand-in for Minecraft (host program, not served here): only what AlriTix and its example call.
package net.minecraft.world.level.biome;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

/** Keeps the biome source object as read; only the fixed type names a biome. */
public class BiomeSource {
    public static final Codec<BiomeSource> f_47888_ =
            Codec.of(json -> new BiomeSource(json.getAsJsonObject().deepCopy()), source -> source.json.deepCopy());

    private final JsonObject json;

    public BiomeSource(JsonObject json) {
        this.json = json;
    }

    /** The biome of a minecraft:fixed source, or null for any other type. */
    public String fixedBiome() {
        return "minecraft:fixed".equals(json.get("type").getAsString()) ? json.get("biome").getAsString() : null;
    }
}
